/*
 * Formats epoch timestamps and ISO date strings for display, and spells numbers and months with
 * Chinese numerals.
 */
package com.brinevia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class DateUtils {
    public static String convertDate(int date) {
        // Multiplying by 1000L widens to long first, so 2,000,000,000 seconds becomes
        // 2,000,000,000,000 ms without int overflow.
        return convertDate(date * 1000L);
    }

    public static String convertDateAndTime(int date) {
        return convertDateAndTime(date * 1000L);
    }

    public static String convertDate(long date) {
        Date d = new Date(date);
        // A new formatter is made on each call and uses the default time zone and locale.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String convertDateAndTime(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    public static String convertDate(String date) {
        // Joda parses the string as ISO-8601, and a string that is not ISO throws
        // IllegalArgumentException.
        return new DateTime(date).toString("yyyy-MM-dd");
    }

    public static String convertDateIgnoreYear(String date) {
        return new DateTime(date).toString("MM-dd");
    }

    public static String convertDateIgnoreYearWithCN(String date) {
        String d = new DateTime(date).toString("MM月dd日");
        // Only the month's leading zero is dropped, so 03月05日 becomes 3月05日.
        if (d.startsWith("0"))
            d = d.substring(1, d.length());
        return d;
    }

    public static String convertDateIgnoreYearWithLine(String date) {
        return new DateTime(date).toString("MM/dd");
    }

    public static String numToUpper(int num) {
        String u[] = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        char[] str = String.valueOf(num).toCharArray();
        String rstr = "";
        for (int i = 0; i < str.length; i++) {
            // Each decimal digit maps to a numeral by index, so 205 gives 二〇五. A negative number
            // fails on the '-' character with NumberFormatException.
            rstr += u[Integer.parseInt(str[i] + "")];
        }
        return rstr;
    }

    /**
     * Months 1 to 9 give one numeral, 10 gives 十, and 11 gives 十 followed by 一. Values of 20 or
     * more come out as 十 followed by the digits of month minus 10.
     */
    public static String monthToUppder(int month){
        if(month < 10)
            return numToUpper(month);
        else if(month == 10)
            return "十";
        else
            return "十"+numToUpper(month-10);

    }
}

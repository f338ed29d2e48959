package com.brinevia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;

public class Commons {

    /**
     * Drops trailing zeros after the point, then a trailing point: "10.0" gives "10", "12.50"
     * gives "12.5". Text without a point is returned as it is.
     */
    public static String SubZero(String s) {
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Money to at most two decimals, without trailing zeros.
     */
    public static String SubZero(float f) {
        return moneyFloatFormatAndSubZero(f);
    }

    /**
     * Rounds half up to two decimals.
     */
    public static float moneyFloatFormat(float f) {
        return new BigDecimal(Float.toString(f)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Two decimals, then SubZero: 45.8 gives "45.8", 85 gives "85".
     */
    public static String moneyFloatFormatAndSubZero(float f) {
        return SubZero(new BigDecimal(Float.toString(f)).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String getMd5Value(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

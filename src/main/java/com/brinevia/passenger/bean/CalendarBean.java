package com.brinevia.passenger.bean;

/**
 * One cell of the ticket calendar. States: 1 selectable, 2 selected, 4 on sale info but not
 * buyable, 5 no info (default).
 */
public class CalendarBean {
    /**
     * Number of cells that became selectable. CalendarAdapter resets it to 0 for every new grid.
     */
    public static int canSelectSum = 0;

    private int year;
    private int month;
    private int day;
    private int state = 5;
    private String ticketMsg = "";
    private PresaleInfo info;

    /**
     * month is 1 to 12.
     */
    public CalendarBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    /**
     * "yyyy-MM-dd", the same form as PresaleInfo.getSchDateAll().
     */
    public String getYearMonthAndDay() {
        return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The second line of the cell: the empty seats left, or "售罄".
     */
    public String getTicketMsg() {
        return ticketMsg;
    }

    public PresaleInfo getInfo() {
        return info;
    }

    /**
     * A day can be bought while it has empty seats.
     */
    public void setInfo(PresaleInfo info) {
        this.info = info;
        if (info.getSeatCount_0_empty() > 0) {
            if (state != 1) {
                canSelectSum++;
            }
            state = 1;
            ticketMsg = "余" + info.getSeatCount_0_empty();
        } else {
            if (state == 1) {
                canSelectSum--;
            }
            state = 4;
            ticketMsg = "售罄";
        }
    }

    @Override
    public String toString() {
        return "CalendarBean{" +
                "date='" + getYearMonthAndDay() + '\'' +
                ", state=" + state +
                ", ticketMsg='" + ticketMsg + '\'' +
                ", info=" + info +
                '}';
    }
}

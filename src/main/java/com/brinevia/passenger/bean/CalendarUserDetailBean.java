package com.brinevia.passenger.bean;

/**
 * One cell of an order's calendar. States: 3 bought (refundable), 2 selected for refund, 6 a day
 * of the order in another status, 5 not a day of the order (default).
 */
public class CalendarUserDetailBean {
    private int year;
    private int month;
    private int day;
    private int state = 5;
    private UserOrderItem info;

    /**
     * month is 1 to 12.
     */
    public CalendarUserDetailBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    /**
     * "yyyy-MM-dd", the same form as UserOrderItem.getSchDateAll().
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

    public UserOrderItem getInfo() {
        return info;
    }

    /**
     * Only a paid item (Status 2, as the paid order filter) can be refunded; unpaid (0) and
     * cancelled or refunded (1) items are shown grey.
     */
    public void setInfo(UserOrderItem info) {
        this.info = info;
        state = info.getStatus() == 2 ? 3 : 6;
    }

    @Override
    public String toString() {
        return "CalendarUserDetailBean{" +
                "date='" + getYearMonthAndDay() + '\'' +
                ", state=" + state +
                ", info=" + info +
                '}';
    }
}

/*
 * Holds one presale listing: an id, date and time strings, price, status and seat counts broken
 * down by state. Every field is public as well as exposed through a getter and setter. The date is
 * the only value reshaped on the way out: getSchDate and getSchDateAll each pass the stored string
 * through a DateUtils conversion, while toString and direct field access show the raw text.
 */
package com.brinevia.passenger.bean;

import com.brinevia.common.DebugConfig;
import com.brinevia.utils.DateUtils;

public class PresaleInfo {
    /**
     * Fields are public, so callers can bypass the getters. Reading SchDate directly yields the
     * raw string that getSchDate would reformat.
     */
    public String SchForSaleId;
    public String SchDate;
    public String SchTime;
    public float Price;
    public int SeatCount;
    public int Status;
    public String StatusName;
    public int SeatCount_0_empty; //空位
    public int SeatCount_1_lock; //锁定中
    public int SeatCount_2_sale;//已售
    public int SeatCount_3_check ;//检票

    /**
     * The four seat-state parameters shadow the fields of the same name, so their assignments need
     * the this qualifier; without it the fields would stay 0. seatCount and status come before
     * statusName, and the four seat-state ints follow after it.
     */
    public PresaleInfo(String schForSaleId, String schDate, String schTime, float price, int seatCount,int status,String statusName,
                       int SeatCount_0_empty,int SeatCount_1_lock, int SeatCount_2_sale, int SeatCount_3_check) {
        SchForSaleId = schForSaleId;
        SchDate = schDate;
        SchTime = schTime;
        Price = price;
        SeatCount = seatCount;
        Status = status;
        StatusName = statusName;
        this.SeatCount_0_empty = SeatCount_0_empty;
        this.SeatCount_1_lock = SeatCount_1_lock;
        this.SeatCount_2_sale = SeatCount_2_sale;
        this.SeatCount_3_check = SeatCount_3_check;
    }

    public String getSchForSaleId() {
        return SchForSaleId;
    }

    public void setSchForSaleId(String schForSaleId) {
        SchForSaleId = schForSaleId;
    }

    public String getSchDate() {
        // The getter and setter are not inverses: after setSchDate(x) this returns
        // convertDateIgnoreYear(x), not x. Copying through setSchDate(other.getSchDate())
        // therefore stores the converted text as the new raw date.
        return DateUtils.convertDateIgnoreYear(SchDate);
    }
    /**
     * Uses DateUtils.convertDate rather than the IgnoreYear variant. It also writes a verbose log
     * line tagged getSchDateAll on every call, so calling it for many rows produces one log entry
     * per row.
     */
    public String getSchDateAll() {
        String date=DateUtils.convertDate(SchDate);
        DebugConfig.Log.v("getSchDateAll",date);
        return date;
    }

    public void setSchDate(String schDate) {
        SchDate = schDate;
    }

    public String getSchTime() {
        return SchTime;
    }

    public void setSchTime(String schTime) {
        SchTime = schTime;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getSeatCount() {
        return SeatCount;
    }

    public void setSeatCount(int seatCount) {
        SeatCount = seatCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public int getSeatCount_0_empty() {
        return SeatCount_0_empty;
    }

    public void setSeatCount_0_empty(int seatCount_0_empty) {
        SeatCount_0_empty = seatCount_0_empty;
    }

    public int getSeatCount_1_lock() {
        return SeatCount_1_lock;
    }

    public void setSeatCount_1_lock(int seatCount_1_lock) {
        SeatCount_1_lock = seatCount_1_lock;
    }

    public int getSeatCount_2_sale() {
        return SeatCount_2_sale;
    }

    public void setSeatCount_2_sale(int seatCount_2_sale) {
        SeatCount_2_sale = seatCount_2_sale;
    }

    public int getSeatCount_3_check() {
        return SeatCount_3_check;
    }

    public void setSeatCount_3_check(int seatCount_3_check) {
        SeatCount_3_check = seatCount_3_check;
    }


    @Override
    public String toString() {
        return "PresaleInfo{" +
                "SchForSaleId='" + SchForSaleId + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", Price=" + Price +
                ", SeatCount=" + SeatCount +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", SeatCount_0_empty=" + SeatCount_0_empty +
                ", SeatCount_1_lock=" + SeatCount_1_lock +
                ", SeatCount_2_sale=" + SeatCount_2_sale +
                ", SeatCount_3_check=" + SeatCount_3_check +
                '}';
    }
}

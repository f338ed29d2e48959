/*
 * Plain data holder for one history row: order numbers, an amount, a schedule date and time, start
 * and end point names, and a status code with its name. The constructor and setters store every
 * value as given, and only the schedule date is reformatted when read.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

public class ConsumeHistoryItem {

    private String CommitTime;
    private int RechargeOrderNo;
    /**
     * Stored as given. Nothing here rounds it or ties it to either order number.
     */
    private float RechargeMoney;
    private int LockSeatOrderNo;
    private String SchDate;
    private String SchTime;
    private String StartPoiName;
    private String EndPoiName;
    /**
     * Status and StatusName are set independently, and nothing here keeps them consistent.
     */
    private int Status;
    private String StatusName;

    /**
     * Parameters are in alphabetical order, not field order, and several share a type. A swapped
     * argument therefore compiles without error, for example rechargeOrderNo passed where
     * lockSeatOrderNo goes, or startPoiName where endPoiName goes.
     */
    public ConsumeHistoryItem(String commitTime, String endPoiName, int lockSeatOrderNo, float rechargeMoney, int rechargeOrderNo, String schDate, String schTime, String startPoiName, int status, String statusName) {
        CommitTime = commitTime;
        EndPoiName = endPoiName;
        LockSeatOrderNo = lockSeatOrderNo;
        RechargeMoney = rechargeMoney;
        RechargeOrderNo = rechargeOrderNo;
        SchDate = schDate;
        SchTime = schTime;
        StartPoiName = startPoiName;
        Status = status;
        StatusName = statusName;
    }

    public String getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(String commitTime) {
        CommitTime = commitTime;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public int getLockSeatOrderNo() {
        return LockSeatOrderNo;
    }

    public void setLockSeatOrderNo(int lockSeatOrderNo) {
        LockSeatOrderNo = lockSeatOrderNo;
    }

    public float getRechargeMoney() {
        return RechargeMoney;
    }

    public void setRechargeMoney(float rechargeMoney) {
        RechargeMoney = rechargeMoney;
    }

    public int getRechargeOrderNo() {
        return RechargeOrderNo;
    }

    public void setRechargeOrderNo(int rechargeOrderNo) {
        RechargeOrderNo = rechargeOrderNo;
    }

    /**
     * Returns the text from DateUtils.convertDateIgnoreYearWithCN, not the stored value. Passing
     * this result back to setSchDate stores the converted form, and the next read converts that
     * text again.
     */
    public String getSchDate() {
        return DateUtils.convertDateIgnoreYearWithCN(SchDate);
    }

    /**
     * Stores raw text; conversion happens only on read.
     */
    public void setSchDate(String schDate) {
        SchDate = schDate;
    }

    public String getSchTime() {
        return SchTime;
    }

    public void setSchTime(String schTime) {
        SchTime = schTime;
    }

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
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

    @Override
    public String toString() {
        // Prints SchDate as stored, so it can differ from what getSchDate returns.
        return "ConsumeHistoryItem{" +
                "CommitTime='" + CommitTime + '\'' +
                ", RechargeOrderNo=" + RechargeOrderNo +
                ", RechargeMoney=" + RechargeMoney +
                ", LockSeatOrderNo=" + LockSeatOrderNo +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                '}';
    }
}

/*
 * Holds the values of one seat on a scheduled trip, together with that trip's date, time, route
 * names, status and ticket fields, filled in field by field through setters. Because no
 * constructor is declared, Java supplies a no-argument one, and every field starts at its default
 * (null, 0 or false) until set. Every getter returns its field unchanged except getSchDate, which
 * passes the stored date through DateUtils.convertDate.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

public class SeatInfo {
    /**
     * A reader must allow for any of these fields still being unset, since nothing requires
     * setters to be called before getters.
     */
    private String Id;
    private String SchForSaleId;
    private String SchPlantId;
    private int OrderNo;
    /**
     * Lock, sale and check times are plain strings; nothing checks them against each other or
     * against SeatStatus.
     */
    private String LockTime;
    private String SaleTime;
    private String CheckTime;
    private String UserInfo;
    private String SchDate;
    private String SchTime;
    private int SchStatus;
    private String SchStatusName;
    private String StartPoiName;
    private String ViaPoisName;
    private String EndPoiName;
    private int Seat;
    /**
     * Price is a float, so a decimal amount such as 0.1 is held only approximately.
     */
    private float Price;
    /**
     * SeatStatus and SeatStatusName are stored separately, and no setter keeps them in step.
     */
    private int SeatStatus;
    private String SeatStatusName;
    private String SchCode;
    private boolean SeatCanCheck;
    private String TicketType;
    private String TicketTypeName;
    private String RandomColor;
    private String RandomCode;

    /**
     * getSeatCanCheck and isSeatCanCheck both return this one field, so either accessor name gives
     * the same value; setSeatCanCheck is its only setter.
     */
    public boolean getSeatCanCheck() {
        return SeatCanCheck;
    }

    public void setSeatCanCheck(boolean seatCanCheck) {
        SeatCanCheck = seatCanCheck;
    }



    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchForSaleId() {
        return SchForSaleId;
    }

    public void setSchForSaleId(String schForSaleId) {
        SchForSaleId = schForSaleId;
    }

    public String getSchPlantId() {
        return SchPlantId;
    }

    public void setSchPlantId(String schPlantId) {
        SchPlantId = schPlantId;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public String getLockTime() {
        return LockTime;
    }

    public void setLockTime(String lockTime) {
        LockTime = lockTime;
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        SaleTime = saleTime;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public String getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(String userInfo) {
        UserInfo = userInfo;
    }

    /**
     * Unlike the other getters, this one does not return the stored text but DateUtils.convertDate
     * applied to SchDate. The value read back can therefore differ from what setSchDate stored,
     * and however convertDate treats null or unexpected text applies here.
     */
    public String getSchDate() {
        return DateUtils.convertDate(SchDate);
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

    public int getSchStatus() {
        return SchStatus;
    }

    public void setSchStatus(int schStatus) {
        SchStatus = schStatus;
    }

    public String getSchStatusName() {
        return SchStatusName;
    }

    public void setSchStatusName(String schStatusName) {
        SchStatusName = schStatusName;
    }

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public String getViaPoisName() {
        return ViaPoisName;
    }

    public void setViaPoisName(String viaPoisName) {
        ViaPoisName = viaPoisName;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public int getSeat() {
        return Seat;
    }

    public void setSeat(int seat) {
        Seat = seat;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getSeatStatus() {
        return SeatStatus;
    }

    public void setSeatStatus(int seatStatus) {
        SeatStatus = seatStatus;
    }

    public String getSeatStatusName() {
        return SeatStatusName;
    }

    public void setSeatStatusName(String seatStatusName) {
        SeatStatusName = seatStatusName;
    }

    public String getSchCode() {
        return SchCode;
    }

    public void setSchCode(String schCode) {
        SchCode = schCode;
    }

    public boolean isSeatCanCheck() {
        return SeatCanCheck;
    }

    public String getTicketType() {
        return TicketType;
    }

    public void setTicketType(String ticketType) {
        TicketType = ticketType;
    }

    public String getTicketTypeName() {
        return TicketTypeName;
    }

    public void setTicketTypeName(String ticketTypeName) {
        TicketTypeName = ticketTypeName;
    }

    public String getRandomColor() {
        return RandomColor;
    }

    public void setRandomColor(String randomColor) {
        RandomColor = randomColor;
    }

    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    @Override
    public String toString() {
        // Prints SchDate as stored, not the converted value getSchDate returns, so this output and
        // the getter can show different dates for the same object. Strings are quoted, so a null
        // one appears as 'null'.
        return "SeatInfo{" +
                "Id='" + Id + '\'' +
                ", SchForSaleId='" + SchForSaleId + '\'' +
                ", SchPlantId='" + SchPlantId + '\'' +
                ", OrderNo=" + OrderNo +
                ", LockTime='" + LockTime + '\'' +
                ", SaleTime='" + SaleTime + '\'' +
                ", CheckTime='" + CheckTime + '\'' +
                ", UserInfo='" + UserInfo + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", SchStatus=" + SchStatus +
                ", SchStatusName='" + SchStatusName + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", ViaPoisName='" + ViaPoisName + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", Seat=" + Seat +
                ", Price=" + Price +
                ", SeatStatus=" + SeatStatus +
                ", SeatStatusName='" + SeatStatusName + '\'' +
                ", SchCode='" + SchCode + '\'' +
                ", SeatCanCheck=" + SeatCanCheck +
                ", TicketType='" + TicketType + '\'' +
                ", TicketTypeName='" + TicketTypeName + '\'' +
                ", RandomColor='" + RandomColor + '\'' +
                ", RandomCode='" + RandomCode + '\'' +
                '}';
    }
}

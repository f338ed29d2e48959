/*
 * Holds the values of one route record: start, via and end codes with display names, a type code
 * and name, timing text, price, seat count, status, an enabled flag, a list of via-point details,
 * and an initiator with a time and a vote count. Values are all set together by the only
 * constructor and changed singly through setters, while getters return them as stored. No method
 * derives or validates anything, so consistency between paired values, such as a code and its
 * name, rests with the code that builds the object.
 */
package com.brinevia.passenger.bean;

import java.util.List;

public class SchPlantDefault {
    private String Id;
    private String SchCode;
    /**
     * Type and TypeName sit side by side with no lookup tying the name to the code; setting one
     * leaves the other unchanged.
     */
    private int Type;
    private String TypeName;
    private String StartPoi;
    private String StartPoiName;
    private String ViaPois;
    private String ViaPoisName;
    private String EndPoi;
    private String EndPoiName;
    /**
     * This distance-like value is named Distinct here, unlike Distance in SchForSale, so its
     * accessors are getDistinct and setDistinct; code copying values between the two classes has
     * to map the names by hand.
     */
    private int Distinct;
    private int Take;
    /**
     * ArriveAt, Time and InitiaTime are plain strings with no parsing or format check. TimeId is a
     * separate int, and nothing keeps it consistent with Time or TimeType.
     */
    private String ArriveAt;
    /**
     * As a float, Price holds decimal amounts only approximately, so exact money comparisons on it
     * can fail by a tiny fraction.
     */
    private float Price;
    private int SeatCount;
    private int Status;
    private String StatusName;
    private String Time;
    private int TimeId;
    private String TimeType;
    /**
     * The getter for this flag is isEnable, the JavaBeans boolean form, so code looking for
     * getEnable will not find it. It starts false only when the constructor is given false.
     */
    private boolean Enable;
    private String Remark;
    /**
     * Unlike the single detail object in SchForSale, this holds a list. The constructor and setter
     * store the caller's list reference without copying, so later changes to that list by either
     * side show up here, and a null list stays null.
     */
    private List<com.brinevia.passenger.bean.ViaPoisDetail> ViaPoisDetail;
    private String Initiator;
    private String InitiaTime;
    /**
     * VoteCount is a plain int with no lower bound; no method here increments or resets it.
     */
    private int VoteCount;

    /**
     * Declaring this constructor removes Java's implicit no-argument one. Several neighbouring
     * parameters share a type, such as the String runs and the ints distinct, take and seatCount,
     * so swapping two still compiles and silently stores each value in the other's field.
     */
    public SchPlantDefault(String id,
                           String schCode, int type, String typeName, String startPoi, String startPoiName,
                           String viaPois, String viaPoisName, String endPoi, String endPoiName,
                           int distinct, int take, String arriveAt, float price, int seatCount, int status,
                           String statusName, String time, int timeId, String timeType, boolean enable,
                           String remark, List<com.brinevia.passenger.bean.ViaPoisDetail> viaPoisDetail, String initiator, String initiaTime, int voteCount) {
        Id = id;
        SchCode = schCode;
        Type = type;
        TypeName = typeName;
        StartPoi = startPoi;
        StartPoiName = startPoiName;
        ViaPois = viaPois;
        ViaPoisName = viaPoisName;
        EndPoi = endPoi;
        EndPoiName = endPoiName;
        Distinct = distinct;
        Take = take;
        ArriveAt = arriveAt;
        Price = price;
        SeatCount = seatCount;
        Status = status;
        StatusName = statusName;
        Time = time;
        TimeId = timeId;
        TimeType = timeType;
        Enable = enable;
        Remark = remark;
        ViaPoisDetail = viaPoisDetail;
        Initiator = initiator;
        InitiaTime = initiaTime;
        VoteCount = voteCount;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchCode() {
        return SchCode;
    }

    public void setSchCode(String schCode) {
        SchCode = schCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getStartPoi() {
        return StartPoi;
    }

    public void setStartPoi(String startPoi) {
        StartPoi = startPoi;
    }

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public String getViaPois() {
        return ViaPois;
    }

    public void setViaPois(String viaPois) {
        ViaPois = viaPois;
    }

    public String getViaPoisName() {
        return ViaPoisName;
    }

    public void setViaPoisName(String viaPoisName) {
        ViaPoisName = viaPoisName;
    }

    public String getEndPoi() {
        return EndPoi;
    }

    public void setEndPoi(String endPoi) {
        EndPoi = endPoi;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public int getDistinct() {
        return Distinct;
    }

    public void setDistinct(int distinct) {
        Distinct = distinct;
    }

    public int getTake() {
        return Take;
    }

    public void setTake(int take) {
        Take = take;
    }

    public String getArriveAt() {
        return ArriveAt;
    }

    public void setArriveAt(String arriveAt) {
        ArriveAt = arriveAt;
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

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getTimeId() {
        return TimeId;
    }

    public void setTimeId(int timeId) {
        TimeId = timeId;
    }

    public String getTimeType() {
        return TimeType;
    }

    public void setTimeType(String timeType) {
        TimeType = timeType;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's contents too.
     */
    public List<com.brinevia.passenger.bean.ViaPoisDetail> getViaPoisDetail() {
        return ViaPoisDetail;
    }

    public void setViaPoisDetail(List<com.brinevia.passenger.bean.ViaPoisDetail> viaPoisDetail) {
        ViaPoisDetail = viaPoisDetail;
    }

    public String getInitiator() {
        return Initiator;
    }

    public void setInitiator(String initiator) {
        Initiator = initiator;
    }

    public String getInitiaTime() {
        return InitiaTime;
    }

    public void setInitiaTime(String initiaTime) {
        InitiaTime = initiaTime;
    }

    public int getVoteCount() {
        return VoteCount;
    }

    public void setVoteCount(int voteCount) {
        VoteCount = voteCount;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, with strings quoted, so null text shows as 'null'.
        // The detail list prints through List.toString, which calls each element's own toString,
        // or as null when unset.
        return "SchPlantDefault{" +
                "Id='" + Id + '\'' +
                ", SchCode='" + SchCode + '\'' +
                ", Type=" + Type +
                ", TypeName='" + TypeName + '\'' +
                ", StartPoi='" + StartPoi + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", ViaPois='" + ViaPois + '\'' +
                ", ViaPoisName='" + ViaPoisName + '\'' +
                ", EndPoi='" + EndPoi + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", Distinct=" + Distinct +
                ", Take=" + Take +
                ", ArriveAt='" + ArriveAt + '\'' +
                ", Price=" + Price +
                ", SeatCount=" + SeatCount +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", Time='" + Time + '\'' +
                ", TimeId=" + TimeId +
                ", TimeType='" + TimeType + '\'' +
                ", Enable=" + Enable +
                ", Remark='" + Remark + '\'' +
                ", ViaPoisDetail=" + ViaPoisDetail +
                ", Initiator='" + Initiator + '\'' +
                ", InitiaTime='" + InitiaTime + '\'' +
                ", VoteCount=" + VoteCount +
                '}';
    }
}

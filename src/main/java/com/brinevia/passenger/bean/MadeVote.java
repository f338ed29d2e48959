/*
 * Holds one record in 26 capitalized fields: a type and a status each with a display name, three
 * points (start, via and end) each with a name, two ints named Distinct and Take, a float Price
 * and a seat count. It also holds several time values, an Enable flag, a remark, a nested
 * ViaPoisDetail, the initiator and initiation time, and a vote count. Everything arrives through
 * one positional constructor and can be replaced by setters. There is no validation and no derived
 * value, and the getters return fields unchanged.
 */
package com.brinevia.passenger.bean;

/**
 *  获取我发起的议车
 * */
public class MadeVote {

    /**
     * Fields start with a capital letter while the parameters are lowercase, which is why the
     * constructor and setters assign without this.
     */
    private String Id;
    private String SchCode;
    private int Type;
    private String TypeName;
    private String StartPoi;
    private String StartPoiName;
    private String ViaPois;
    private String ViaPoisName;
    private String EndPoi;
    private String EndPoiName;
    /**
     * Distinct and Take are plain ints stored as given; no unit or range is enforced.
     */
    private int Distinct;
    private int Take;
    private String ArriveAt;
    /**
     * getPrice returns this as stored, without the Commons.moneyFloatFormat step that the
     * crowdfunding beans apply to their money fields.
     */
    private float Price;
    private int SeatCount;
    /**
     * Status and StatusName are independent; setting one does not update the other.
     */
    private int Status;
    private String StatusName;
    /**
     * Time, TimeId and TimeType are three separate fields, and nothing links their values.
     */
    private String Time;
    private int TimeId;
    private String TimeType;
    private boolean Enable;
    private String Remark;
    /**
     * This field shares its simple name with its type. Where a simple name could mean either, such
     * as ViaPoisDetail.x inside this class, Java resolves it to the field, so a static member of
     * the type would need a qualified name here.
     */
    private ViaPoisDetail ViaPoisDetail;
    private String Initiator;
    /**
     * InitiaTime is free text; nothing here parses it.
     */
    private String InitiaTime;
    private int VoteCount;


    /**
     * The 26 arguments are positional, and same-typed runs sit together, such as the six Strings
     * from startPoi to endPoiName, distinct and take, and seatCount and status. Swapping two of
     * these compiles and stores the values in the wrong fields without error.
     */
    public MadeVote(String id,
                               String schCode, int type, String typeName, String startPoi, String startPoiName,
                               String viaPois, String viaPoisName, String endPoi, String endPoiName, int distinct, int take,
                               String arriveAt, float price, int seatCount, int status, String statusName, String time, int timeId, String timeType, boolean enable, String remark, ViaPoisDetail viaPoisDetail, String initiator, String initiaTime, int voteCount) {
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
        // The nested detail object is stored by reference, not copied, so changes made to it
        // elsewhere show here.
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

    public ViaPoisDetail getViaPoisDetail() {
        return ViaPoisDetail;
    }

    public void setViaPoisDetail(ViaPoisDetail viaPoisDetail) {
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
        // Strings are quoted and ints are not. ViaPoisDetail is rendered through its own toString,
        // or as null when unset.
        return "MadeVote{" +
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

/*
 * Plain data holder for one coupon: identity and code, amounts, type and status codes with their
 * names, validity dates, owner, usage counts and an order number. The constructor and setters
 * store every value as passed. Only the begin and end dates are reformatted when read, through
 * DateUtils.convertDate, while toString shows them as stored.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

public class CouPonItem {

    private int CouponId;
    private String CouponCode;
    private String CouponName;
    /**
     * Money, MoneyIf and ThenReduceMoney are kept exactly as given. This class never compares or
     * combines them, so none of them is derived from another here.
     */
    private float Money;
    /**
     * IsLimit and Used are ints, not booleans, and no range is checked on them.
     */
    private int IsLimit;
    /**
     * Type and TypeName, like Status and StatusName, are separate fields, and nothing here keeps
     * each pair in step.
     */
    private int Type;
    private String TypeName;
    private float MoneyIf;
    private float ThenReduceMoney;
    private int Used;
    private String SchPlantId;
    private String BeginDate;
    private String EndDate;
    private String UserId;
    private int Status;
    private String StatusName;
    private String UseTime;
    private int OrderNo;
    /**
     * ExchangeCount and UseCount are independent of Used, and no setter updates one from another.
     */
    private int ExchangeCount;
    private int UseCount;

    /**
     * Parameters follow field order. With twenty arguments and runs of the same type, such as
     * moneyIf and thenReduceMoney or beginDate and endDate, a swap compiles without error, so
     * callers must match this order exactly.
     */
    public CouPonItem(int couponId, String couponCode, String couponName, float money, int isLimit, int type, String typeName, float moneyIf, float thenReduceMoney, int used, String schPlantId, String beginDate, String endDate, String userId, int status, String statusName, String useTime, int orderNo, int exchangeCount, int useCount) {
        CouponId = couponId;
        CouponCode = couponCode;
        CouponName = couponName;
        Money = money;
        IsLimit = isLimit;
        Type = type;
        TypeName = typeName;
        MoneyIf = moneyIf;
        ThenReduceMoney = thenReduceMoney;
        Used = used;
        SchPlantId = schPlantId;
        BeginDate = beginDate;
        EndDate = endDate;
        UserId = userId;
        Status = status;
        StatusName = statusName;
        UseTime = useTime;
        OrderNo = orderNo;
        ExchangeCount = exchangeCount;
        UseCount = useCount;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public int getCouponId() {
        return CouponId;
    }

    public void setCouponId(int couponId) {
        CouponId = couponId;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public int getIsLimit() {
        return IsLimit;
    }

    public void setIsLimit(int isLimit) {
        IsLimit = isLimit;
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

    public float getMoneyIf() {
        return MoneyIf;
    }

    public void setMoneyIf(float moneyIf) {
        MoneyIf = moneyIf;
    }

    public float getThenReduceMoney() {
        return ThenReduceMoney;
    }

    public void setThenReduceMoney(float thenReduceMoney) {
        ThenReduceMoney = thenReduceMoney;
    }

    public int getUsed() {
        return Used;
    }

    public void setUsed(int used) {
        Used = used;
    }

    public String getSchPlantId() {
        return SchPlantId;
    }

    public void setSchPlantId(String schPlantId) {
        SchPlantId = schPlantId;
    }

    /**
     * Returns DateUtils.convertDate(BeginDate), not the stored text. Passing this result back to
     * setBeginDate stores the converted form, and the next read converts that text again.
     */
    public String getBeginDate() {
        return DateUtils.convertDate(BeginDate);
    }

    /**
     * Stores raw text; conversion happens only on read.
     */
    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    /**
     * Applies the same conversion as getBeginDate to EndDate on every call.
     */
    public String getEndDate() {
        return DateUtils.convertDate(EndDate);
    }

    /**
     * Stores raw text; conversion happens only on read.
     */
    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public int getExchangeCount() {
        return ExchangeCount;
    }

    public void setExchangeCount(int exchangeCount) {
        ExchangeCount = exchangeCount;
    }

    public int getUseCount() {
        return UseCount;
    }

    public void setUseCount(int useCount) {
        UseCount = useCount;
    }

    @Override
    public String toString() {
        // Shows BeginDate and EndDate as stored, unconverted, so they can differ from what the
        // getters return.
        return "CouPonItem{" +
                "CouponId=" + CouponId +
                ", CouponCode='" + CouponCode + '\'' +
                ", CouponName='" + CouponName + '\'' +
                ", Money=" + Money +
                ", IsLimit=" + IsLimit +
                ", Type=" + Type +
                ", TypeName='" + TypeName + '\'' +
                ", MoneyIf=" + MoneyIf +
                ", ThenReduceMoney=" + ThenReduceMoney +
                ", Used=" + Used +
                ", SchPlantId='" + SchPlantId + '\'' +
                ", BeginDate='" + BeginDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", UserId='" + UserId + '\'' +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", UseTime='" + UseTime + '\'' +
                ", OrderNo=" + OrderNo +
                ", ExchangeCount=" + ExchangeCount +
                ", UseCount=" + UseCount +
                '}';
    }
}

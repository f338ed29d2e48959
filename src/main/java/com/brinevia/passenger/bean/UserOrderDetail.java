/*
 * Holds the full view of one order: route and schedule text, counts, the list price next to the
 * amount actually paid, a coupon id and name, payment and user fields, a numeric status with its
 * name, three time strings and the list of per-item UserOrderItem records. A single
 * twenty-four-argument constructor sets every field, and setters can replace any of them. Only
 * getCreateTime converts its stored string through DateUtils.convertDate. The item list is held by
 * reference, so this object and whoever built the list share it.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

import java.util.List;

public class UserOrderDetail {
    private int OrderNo;
    private String SchForSaleId;
    /**
     * SchPlantId is a second string id stored next to SchForSaleId; this class never compares it
     * with SchForSaleId or with the items' ids.
     */
    private String SchPlantId;
    private String StartPoiName;
    private String EndPoiName;
    private String SchTime;
    private String SchCode;
    /**
     * TotalCount is supplied directly and is not summed from the items' Count values, so the two
     * can disagree if they are built from different data.
     */
    private int TotalCount;
    private float TotalMoney;
    /**
     * TotalMoney and ActuallyPaid are stored separately and the class computes no difference
     * between them, so for 30.0 listed and 25.0 paid the 5.0 gap exists only for a caller that
     * reads both fields.
     */
    private float ActuallyPaid;
    /**
     * CouponId and CouponName arrive as separate arguments; this class never looks one up from the
     * other.
     */
    private int CouponId;
    private String CouponName;
    private String PayType;
    private String PayNo;
    private String UserId;
    private String UserId_cancel;
    private String NickName;
    private String Phone;
    private int Status;
    private String StatusName;
    private String CreateTime;
    private String CommitTime;
    private String CancelTime;
    private List<UserOrderItem> OrderDetail;

    /**
     * Arguments are positional and long runs of them are strings, for example nickName then phone,
     * or createTime, commitTime, cancelTime, so a swap compiles and stores the wrong field;
     * orderDetail is stored as given, null included, with no check.
     */
    public UserOrderDetail(int orderNo, String schForSaleId, String schPlantId, String startPoiName, String endPoiName, String schTime, String schCode, int totalCount, float totalMoney, float actuallyPaid, int couponId, String couponName, String payType, String payNo, String userId, String userId_cancel, String nickName, String phone, int status, String statusName, String createTime, String commitTime, String cancelTime, List<UserOrderItem> orderDetail) {
        OrderNo = orderNo;
        SchForSaleId = schForSaleId;
        SchPlantId = schPlantId;
        StartPoiName = startPoiName;
        EndPoiName = endPoiName;
        SchTime = schTime;
        SchCode = schCode;
        TotalCount = totalCount;
        TotalMoney = totalMoney;
        ActuallyPaid = actuallyPaid;
        CouponId = couponId;
        CouponName = couponName;
        PayType = payType;
        PayNo = payNo;
        UserId = userId;
        UserId_cancel = userId_cancel;
        NickName = nickName;
        Phone = phone;
        Status = status;
        StatusName = statusName;
        CreateTime = createTime;
        CommitTime = commitTime;
        CancelTime = cancelTime;
        OrderDetail = orderDetail;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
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

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public String getSchTime() {
        return SchTime;
    }

    public void setSchTime(String schTime) {
        SchTime = schTime;
    }

    public String getSchCode() {
        return SchCode;
    }

    public void setSchCode(String schCode) {
        SchCode = schCode;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public float getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        TotalMoney = totalMoney;
    }

    public float getActuallyPaid() {
        return ActuallyPaid;
    }

    public void setActuallyPaid(float actuallyPaid) {
        ActuallyPaid = actuallyPaid;
    }

    public int getCouponId() {
        return CouponId;
    }

    public void setCouponId(int couponId) {
        CouponId = couponId;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId_cancel() {
        return UserId_cancel;
    }

    public void setUserId_cancel(String userId_cancel) {
        UserId_cancel = userId_cancel;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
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

    public String getCreateTime() {
        return DateUtils.convertDate(CreateTime);
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Returns CommitTime exactly as stored, so callers that need the converted form must run
     * DateUtils.convertDate on it themselves; the same holds for getCancelTime.
     */
    public String getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(String commitTime) {
        CommitTime = commitTime;
    }

    public String getCancelTime() {
        return CancelTime;
    }

    public void setCancelTime(String cancelTime) {
        CancelTime = cancelTime;
    }

    /**
     * Returns the same List instance the constructor or setter received, so adding or removing
     * items through it changes this object's contents.
     */
    public List<UserOrderItem> getOrderDetail() {
        return OrderDetail;
    }

    /**
     * Replaces the reference only; the previous list is neither copied nor cleared and stays with
     * whoever else holds it.
     */
    public void setOrderDetail(List<UserOrderItem> orderDetail) {
        OrderDetail = orderDetail;
    }

    /**
     * Prints every field as stored and embeds each item through the list's own toString, which
     * calls UserOrderItem.toString, so a long item list gives a long line.
     */
    @Override
    public String toString() {
        return "UserOrderDetail{" +
                "OrderNo=" + OrderNo +
                ", SchForSaleId='" + SchForSaleId + '\'' +
                ", SchPlantId='" + SchPlantId + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", SchCode='" + SchCode + '\'' +
                ", TotalCount=" + TotalCount +
                ", TotalMoney=" + TotalMoney +
                ", ActuallyPaid=" + ActuallyPaid +
                ", CouponId=" + CouponId +
                ", CouponName='" + CouponName + '\'' +
                ", PayType='" + PayType + '\'' +
                ", PayNo='" + PayNo + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserId_cancel='" + UserId_cancel + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", CommitTime='" + CommitTime + '\'' +
                ", CancelTime='" + CancelTime + '\'' +
                ", OrderDetail=" + OrderDetail +
                '}';
    }
}

/*
 * Holds one refund request for an order together with the trip it covers: the route end names, the
 * schedule date, time and code, the ticket count and the amount. There is no declared constructor,
 * so an instance starts from the implicit no-argument one with null strings and zero numbers and
 * is filled through setters. The two timestamp getters pass the stored text through
 * DateUtils.convertDate on every call. The other getters and toString hand back exactly what was
 * set.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

public class UserCancelOrder {
    private String UserId;
    private int OrderNo;
    private String RefundNo;//退款单
    /**
     * Status is a string here, whereas UserOrder and UserOrderItem keep Status as an int;
     * StatusName is set separately and nothing in this class keeps the two in step.
     */
    private String Status ;//退款申请状态
    private String StatusName;//退款申请状态名称
    private String CreateTime;//申请时间
    private String ConfirmTime;//确定时间
    private String StartPoiName;
    private String EndPoiName;
    private String SchDate;
    private String SchTime;
    private String SchCode;
    private int TotalCount;
    /**
     * TotalMoney is a float, so toString prints it with Float.toString: 12 shows as 12.0 and 12.5
     * as 12.5.
     */
    private float TotalMoney;

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public void setRefundNo(String refundNo) {
        RefundNo = refundNo;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public void setSchDate(String schDate) {
        SchDate = schDate;
    }

    public void setSchTime(String schTime) {
        SchTime = schTime;
    }

    public void setSchCode(String schCode) {
        SchCode = schCode;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public void setTotalMoney(float totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getUserId() {
        return UserId;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public String getRefundNo() {
        return RefundNo;
    }

    public String getStatus() {
        return Status;
    }

    public String getStatusName() {
        return StatusName;
    }

    /**
     * Conversion happens on each read rather than at set time, so the field keeps the raw string
     * and whatever was set, null included, is handed to DateUtils.convertDate unchanged.
     */
    public String getCreateTime() {
        return DateUtils.convertDate(CreateTime);
    }

    public String getConfirmTime() {
        return DateUtils.convertDate(ConfirmTime);
    }

    public String getStartPoiName() {
        return StartPoiName;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public String getSchDate() {
        return SchDate;
    }

    public String getSchTime() {
        return SchTime;
    }

    public String getSchCode() {
        return SchCode;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public float getTotalMoney() {
        return TotalMoney;
    }

    /**
     * Prints the stored CreateTime and ConfirmTime as set, not the converted form the getters
     * return, so this text and the getter results can differ for the same object.
     */
    @Override
    public String toString() {
        return "UserCancelOrder{" +
                "UserId='" + UserId + '\'' +
                ", OrderNo=" + OrderNo +
                ", RefundNo='" + RefundNo + '\'' +
                ", Status='" + Status + '\'' +
                ", StatusName='" + StatusName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", ConfirmTime='" + ConfirmTime + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", SchCode='" + SchCode + '\'' +
                ", TotalCount=" + TotalCount +
                ", TotalMoney=" + TotalMoney +
                '}';
    }
}

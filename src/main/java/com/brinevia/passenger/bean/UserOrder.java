/*
 * Describes one ticket order as listed for a user: money and seat count, payment type and number,
 * ordering and cancelling user ids, contact details, a numeric status with its name, three
 * timestamps, route and schedule text and the linked SchForSale. A single twenty-argument
 * constructor fills every field, and setters can replace any of them afterwards. The three time
 * getters run the stored string through DateUtils.convertDate on each call, while toString shows
 * the raw values. SchForSale is held both as an id string and as an object reference, and nothing
 * here keeps the two consistent.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

public class UserOrder {
    private int OrderNo;
    private String SchForSaleId;
    /**
     * TotalMoney is a float and TotalCount a separate int; nothing here relates the two.
     */
    private float TotalMoney;
    private int TotalCount;
    private String PayType;
    private String PayNo;
    private String UserId;
    /**
     * UserId_cancel is kept apart from UserId, so the order records two user ids; neither is
     * validated here.
     */
    private String UserId_cancel;
    private String NickName;
    private String Phone;
    /**
     * Status is an int code whose meaning this class does not define; StatusName is supplied
     * alongside it and is not derived from it.
     */
    private int Status;
    private String StatusName;
    private String CreateTime;
    private String CommitTime;//提交订单的时间
    private String CancelTime;//退款成功时间
    private String StartPoiName;
    private String EndPoiName;
    private String SchTime;
    private String SchCode;
    private SchForSale SchForSale;

    /**
     * Parameters are positional: startPoiName/endPoiName and schTime/schCode are neighbouring
     * strings, so a swapped pair compiles and stores wrong data; schForSale is kept as the
     * reference passed in, not copied.
     */
    public UserOrder(int orderNo, String schForSaleId, float totalMoney, int totalCount, String payType, String payNo, String userId, String userId_cancel, String nickName, String phone, int status, String statusName, String createTime, String commitTime, String cancelTime, String startPoiName, String endPoiName, String schTime, String schCode, SchForSale schForSale) {
        OrderNo = orderNo;
        SchForSaleId = schForSaleId;
        TotalMoney = totalMoney;
        TotalCount = totalCount;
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
        StartPoiName = startPoiName;
        EndPoiName = endPoiName;
        SchTime = schTime;
        SchCode = schCode;
        SchForSale = schForSale;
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

    public float getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        TotalMoney = totalMoney;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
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
     * Converted on read like getCreateTime, so the field keeps the text as set and a null
     * CommitTime is handed to DateUtils.convertDate as is.
     */
    public String getCommitTime() {
        return DateUtils.convertDate(CommitTime);
    }

    public void setCommitTime(String commitTime) {
        CommitTime = commitTime;
    }

    /**
     * Same read-time conversion; CancelTime keeps the raw value until it is read.
     */
    public String getCancelTime() {
        return DateUtils.convertDate(CancelTime);
    }

    public void setCancelTime(String cancelTime) {
        CancelTime = cancelTime;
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

    /**
     * The fully qualified name refers to the same same-package SchForSale class as the field's
     * type; the returned object is the shared instance, so changes made through it are seen by
     * this order.
     */
    public com.brinevia.passenger.bean.SchForSale getSchForSale() {
        return SchForSale;
    }

    public void setSchForSale(com.brinevia.passenger.bean.SchForSale schForSale) {
        SchForSale = schForSale;
    }

    /**
     * Prints CreateTime, CommitTime and CancelTime as stored, not converted, and embeds the
     * SchForSale object's own toString output, or null when it is unset.
     */
    @Override
    public String toString() {
        return "UserOrder{" +
                "OrderNo=" + OrderNo +
                ", SchForSaleId='" + SchForSaleId + '\'' +
                ", TotalMoney=" + TotalMoney +
                ", TotalCount=" + TotalCount +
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
                ", StartPoiName='" + StartPoiName + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", SchCode='" + SchCode + '\'' +
                ", SchForSale=" + SchForSale +
                '}';
    }
}

/*
 * Holds one recharge record: three time strings, amounts before, during and after the recharge
 * plus a gift, payment identifiers, a status and a user id. All fields are private, set by the
 * constructor or later by setters. getCommitTime is the only getter that reformats its value,
 * passing it through DateUtils.convertDate. The other two time getters and toString return the
 * stored strings.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.DateUtils;

public class RechargeItem {
    /**
     * Arguments run in alphabetical order of their names, not in the field order used below or in
     * toString. Four are floats, and three of those sit side by side (rechargeAfterMoney,
     * rechargeBeforeMoney, rechargeMoney), so swapping them compiles and silently misplaces the
     * amounts.
     */
    public RechargeItem(String cancelTime, String commitTime, String creatTime, float gift, int orderNo, String payNo, String payType, float rechargeAfterMoney, float rechargeBeforeMoney, float rechargeMoney, int status, String statusName, String userId) {
        CancelTime = cancelTime;
        CommitTime = commitTime;
        CreatTime = creatTime;
        Gift = gift;
        OrderNo = orderNo;
        PayNo = payNo;
        PayType = payType;
        RechargeAfterMoney = rechargeAfterMoney;
        RechargeBeforeMoney = rechargeBeforeMoney;
        RechargeMoney = rechargeMoney;
        Status = status;
        StatusName = statusName;
        UserId = userId;
    }

    public String getCancelTime() {
        return CancelTime;
    }

    public void setCancelTime(String cancelTime) {
        CancelTime = cancelTime;
    }

    /**
     * Returns DateUtils.convertDate(CommitTime) rather than the stored text. A value read here and
     * written back through setCommitTime is therefore converted again on the next read.
     */
    public String getCommitTime() {
        return DateUtils.convertDate(CommitTime);
    }

    public void setCommitTime(String commitTime) {
        CommitTime = commitTime;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }

    public float getGift() {
        return Gift;
    }

    public void setGift(float gift) {
        Gift = gift;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public String getPayNo() {
        return PayNo;
    }

    public void setPayNo(String payNo) {
        PayNo = payNo;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public float getRechargeAfterMoney() {
        return RechargeAfterMoney;
    }

    public void setRechargeAfterMoney(float rechargeAfterMoney) {
        RechargeAfterMoney = rechargeAfterMoney;
    }

    public float getRechargeBeforeMoney() {
        return RechargeBeforeMoney;
    }

    public void setRechargeBeforeMoney(float rechargeBeforeMoney) {
        RechargeBeforeMoney = rechargeBeforeMoney;
    }

    public float getRechargeMoney() {
        return RechargeMoney;
    }

    public void setRechargeMoney(float rechargeMoney) {
        RechargeMoney = rechargeMoney;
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

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Fields are declared after the methods that use them. Java resolves fields across the whole
     * class body, so this order has no effect on the constructor or the getters.
     */
    private String CancelTime;
    private int OrderNo;
    private String UserId;
    private float RechargeBeforeMoney;
    private float RechargeMoney;
    private float Gift;
    private float RechargeAfterMoney;
    private String PayType;
    private String PayNo;
    private int Status;
    private String StatusName;
    private String CreatTime;
    private String CommitTime;

    @Override
    public String toString() {
        // Prints CommitTime raw, so this output can differ from what getCommitTime returns for the
        // same object.
        return "RechargeItem{" +
                "CancelTime='" + CancelTime + '\'' +
                ", OrderNo=" + OrderNo +
                ", UserId='" + UserId + '\'' +
                ", RechargeBeforeMoney=" + RechargeBeforeMoney +
                ", RechargeMoney=" + RechargeMoney +
                ", Gift=" + Gift +
                ", RechargeAfterMoney=" + RechargeAfterMoney +
                ", PayType='" + PayType + '\'' +
                ", PayNo='" + PayNo + '\'' +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", CreatTime='" + CreatTime + '\'' +
                ", CommitTime='" + CommitTime + '\'' +
                '}';
    }
}

/*
 * Holds per-user totals: a user id, a phone string, a count, a money amount and an int paytime,
 * set through the five-argument constructor or through setters.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.Commons;

/**
 * 项目支持者
 * */
public class CrowdFundingSupportBean {

    private String userId;
    private String phone;
    private int totalCount;
    private float totalMoney;
    /**
     * paytime is a bare int, and this class applies no unit or conversion to it.
     */
    private int paytime;

    public CrowdFundingSupportBean(String userId, String phone, int totalCount, float totalMoney, int paytime) {
        this.userId = userId;
        this.phone = phone;
        this.totalCount = totalCount;
        this.totalMoney = totalMoney;
        this.paytime = paytime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Only the money total is formatted on read, through Commons.moneyFloatFormat. totalCount and
     * paytime are returned as stored, and toString prints totalMoney raw.
     */
    public float getTotalMoney() {
        return Commons.moneyFloatFormat(totalMoney);
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getPaytime() {
        return paytime;
    }

    public void setPaytime(int paytime) {
        this.paytime = paytime;
    }


    @Override
    public String toString() {
        return "CrowdFundingSupportBean{" +
                "userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", totalCount=" + totalCount +
                ", totalMoney=" + totalMoney +
                ", paytime=" + paytime +
                '}';
    }
}

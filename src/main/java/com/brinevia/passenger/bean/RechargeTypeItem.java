/*
 * Holds one recharge option: an int type code, a money amount and a gift amount as floats, and an
 * int status with its name. The constructor sets all five, and each can be replaced later through
 * its setter.
 */
package com.brinevia.passenger.bean;

public class RechargeTypeItem {
    private int RechargeType;
    private float Money;
    private float Gift;
    private int Status;
    private String StatusName;

    /**
     * money and gift are adjacent floats, so passing them in swapped order compiles and stores
     * each in the other's field. Nothing checks that either is non-negative.
     */
    public RechargeTypeItem(int rechargeType, float money, float gift, int status, String statusName) {
        RechargeType = rechargeType;
        Money = money;
        Gift = gift;
        Status = status;
        StatusName = statusName;
    }

    public int getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(int rechargeType) {
        RechargeType = rechargeType;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public float getGift() {
        return Gift;
    }

    public void setGift(float gift) {
        Gift = gift;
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
        return "RechargeTypeItem{" +
                "RechargeType=" + RechargeType +
                ", Money=" + Money +
                ", Gift=" + Gift +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                '}';
    }
}

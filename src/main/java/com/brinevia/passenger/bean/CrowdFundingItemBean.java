/*
 * Describes one item of a project, keyed by projectId and itemId, with a title, two description
 * strings, a money amount and three counts. All nine values come in through the constructor and
 * can be replaced with setters. The only logic is in getMoney, which passes the stored amount
 * through Commons.moneyFloatFormat. toString prints the raw amount instead.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.Commons;

public class CrowdFundingItemBean {
    private int projectId ;
    private int itemId ;
    private String itemTitle ;
    private String itemDesc ;
    private String fulfillDesc ;
    private float money ;
    /**
     * limitCount, limitCountForEachPerson and currentCount are independent ints, and nothing here
     * checks that currentCount stays within either limit.
     */
    private int limitCount ;
    private int limitCountForEachPerson ;
    private int currentCount ;

    /**
     * Four numeric parameters sit together (money, limitCount, limitCountForEachPerson,
     * currentCount), and three Strings sit in a row, so transposed arguments compile and are
     * stored without error. CrowdFundingRebackBean holds the same nine fields but takes them in a
     * different order.
     */
    public CrowdFundingItemBean(int projectId, int itemId, String itemTitle, String itemDesc, String fulfillDesc, float money, int limitCount, int limitCountForEachPerson, int currentCount) {
        this.projectId = projectId;
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.itemDesc = itemDesc;
        this.fulfillDesc = fulfillDesc;
        this.money = money;
        this.limitCount = limitCount;
        this.limitCountForEachPerson = limitCountForEachPerson;
        this.currentCount = currentCount;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getFulfillDesc() {
        return fulfillDesc;
    }

    public void setFulfillDesc(String fulfillDesc) {
        this.fulfillDesc = fulfillDesc;
    }

    /**
     * Returns Commons.moneyFloatFormat applied to the stored money on every call; setMoney and
     * toString work with the raw value.
     */
    public float getMoney() {
        return Commons.moneyFloatFormat(money);
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getLimitCountForEachPerson() {
        return limitCountForEachPerson;
    }

    public void setLimitCountForEachPerson(int limitCountForEachPerson) {
        this.limitCountForEachPerson = limitCountForEachPerson;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    @Override
    public String toString() {
        return "CrowdFundingItemBean{" +
                "projectId=" + projectId +
                ", itemId=" + itemId +
                ", itemTitle='" + itemTitle + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", fulfillDesc='" + fulfillDesc + '\'' +
                ", money=" + money +
                ", limitCount=" + limitCount +
                ", limitCountForEachPerson=" + limitCountForEachPerson +
                ", currentCount=" + currentCount +
                '}';
    }
}

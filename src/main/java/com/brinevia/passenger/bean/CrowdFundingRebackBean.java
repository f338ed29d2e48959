/*
 * Carries the same nine values as CrowdFundingItemBean as a separate type with its own constructor
 * order: project and item ids, a title, two descriptions, a money amount and three counts. Like
 * that class, its only logic is in getMoney, which passes the stored amount through
 * Commons.moneyFloatFormat. toString prints the raw amount.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.Commons;

public class CrowdFundingRebackBean {
    /**
     * The three counts are not checked against each other; a currentCount above limitCount is
     * stored unchanged.
     */
    private int limitCount ;
    private int currentCount ;
    private int limitCountForEachPerson ;
    private String fulfillDesc ;
    private float money ;
    private String itemDesc ;
    private int projectId ;
    private int itemId ;
    private String itemTitle ;

    /**
     * The order here is limitCount, currentCount, limitCountForEachPerson, fulfillDesc, money,
     * itemDesc, projectId, itemId, itemTitle. CrowdFundingItemBean starts with projectId and
     * itemId instead, so passing arguments in that class's order compiles but puts the values in
     * the wrong fields.
     */
    public CrowdFundingRebackBean(int limitCount, int currentCount, int limitCountForEachPerson, String fulfillDesc, float money, String itemDesc, int projectId, int itemId, String itemTitle) {
        this.limitCount = limitCount;
        this.currentCount = currentCount;
        this.limitCountForEachPerson = limitCountForEachPerson;
        this.fulfillDesc = fulfillDesc;
        this.money = money;
        this.itemDesc = itemDesc;
        this.projectId = projectId;
        this.itemId = itemId;
        this.itemTitle = itemTitle;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getLimitCountForEachPerson() {
        return limitCountForEachPerson;
    }

    public void setLimitCountForEachPerson(int limitCountForEachPerson) {
        this.limitCountForEachPerson = limitCountForEachPerson;
    }

    public String getFulfillDesc() {
        return fulfillDesc;
    }

    public void setFulfillDesc(String fulfillDesc) {
        this.fulfillDesc = fulfillDesc;
    }

    /**
     * Formats on every read; the stored money field keeps the exact value given to the constructor
     * or setMoney.
     */
    public float getMoney() {
        return Commons.moneyFloatFormat(money);
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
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

    @Override
    public String toString() {
        // Fields print in this constructor's order, so dumps of this class and of
        // CrowdFundingItemBean list the same values in different sequences.
        return "CrowdFundingRebackBean{" +
                "limitCount=" + limitCount +
                ", currentCount=" + currentCount +
                ", limitCountForEachPerson=" + limitCountForEachPerson +
                ", fulfillDesc='" + fulfillDesc + '\'' +
                ", money=" + money +
                ", itemDesc='" + itemDesc + '\'' +
                ", projectId=" + projectId +
                ", itemId=" + itemId +
                ", itemTitle='" + itemTitle + '\'' +
                '}';
    }
}

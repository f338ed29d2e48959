/*
 * Describes one tour project as shared by the list, detail and favourites responses, read through
 * getters with no setters. Reflection, as Gson does, fills fields by name, so absent keys leave
 * numbers at 0 and strings null. A missing status therefore reads as 0, the running state, and not
 * as unknown.
 */
package com.brinevia.passenger.bean;

/**
 * A crowdfunded tour project (OKHttpAPI.ACTION_USER_CORWDFUNDING, ACTION_USER_CORWDFUNDING_DETAIL
 * and ACTION_USER_CORWDFUNDING_FAVORITES_LIST with Type 1). status: -1 not started, 0 running,
 * 1 ended, 2 succeeded. startDate is in epoch seconds.
 */
public class CrownFundingProjectBean {
    private int projectId;
    private String name;
    private String remark;
    /**
     * Epoch seconds in an int; convert to milliseconds as a long, e.g. 1500000000 * 1000L =
     * 1500000000000, since the same product in int arithmetic overflows.
     */
    private int startDate;
    private float money;
    /**
     * minMoney and money are floats kept as sent; nothing here checks one against the other.
     */
    private float minMoney;
    private String link;
    private String picLink;
    private float currentTotalMoney;
    private float percent;
    private int dateDiff;
    /**
     * tags is one string as sent; nothing here splits it.
     */
    private String tags;
    private String shareRemarkTitle;
    private String shareRemarkContent;
    private int status;
    private String statusName;

    public int getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getStartDate() {
        return startDate;
    }

    public float getMoney() {
        return money;
    }

    public float getMinMoney() {
        return minMoney;
    }

    public String getLink() {
        return link;
    }

    public String getPicLink() {
        return picLink;
    }

    public float getCurrentTotalMoney() {
        return currentTotalMoney;
    }

    public float getPercent() {
        return percent;
    }

    public int getDateDiff() {
        return dateDiff;
    }

    public String getTags() {
        return tags;
    }

    public String getShareRemarkTitle() {
        return shareRemarkTitle;
    }

    public String getShareRemarkContent() {
        return shareRemarkContent;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * Prints the money and status fields; remark, the links, tags and share texts are left out.
     */
    @Override
    public String toString() {
        return "CrownFundingProjectBean{" +
                "projectId=" + projectId +
                ", name='" + name + '\'' +
                ", startDate=" + startDate +
                ", money=" + money +
                ", minMoney=" + minMoney +
                ", currentTotalMoney=" + currentTotalMoney +
                ", percent=" + percent +
                ", dateDiff=" + dateDiff +
                ", status=" + status +
                ", statusName='" + statusName + '\'' +
                '}';
    }
}

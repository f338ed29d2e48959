/*
 * Flattens project, item and order fields into one object, so a list row can be filled from a
 * single bean through getters only. With no setters or constructor, reflection such as Gson fills
 * fields by name, and missing keys leave 0, 0.0 or null. The int timestamps hold seconds, so
 * convert them to milliseconds as a long: 1500000000 * 1000L gives 1500000000000, while the same
 * product in int arithmetic overflows.
 */
package com.brinevia.passenger.bean;

/**
 * One of my tour crowdfunding orders, flat (OKHttpAPI.ACTION_USER_CORWDFUNDING_ORDER_LIST): the
 * project, the chosen item and the order. orderStatus: 1 unpaid, 2 paid. orderCreateTime and
 * startDate are in epoch seconds.
 */
public class CrowdTourMyOrderBean {
    private int projectId;
    private String name;
    private String remark;
    private String picLink;
    private int projectStatus;
    private String projectStatusName;
    /**
     * percent and currentTotalMoney are kept exactly as sent; nothing here derives one from the
     * other.
     */
    private float percent;
    private float currentTotalMoney;
    private float money;
    private int dateDiff;
    private int startDate;
    private String shareRemarkTitle;
    private String shareRemarkContent;
    private String itemDesc;
    private String orderNo;
    /**
     * A missing key leaves 0, which is neither of the two order states.
     */
    private int orderStatus;
    private int orderCreateTime;
    /**
     * payType is a string here, unlike the int channel codes kept in PayHelper.
     */
    private String payType;
    private float totalFee;
    private String contact;
    private String phone;

    public int getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getPicLink() {
        return picLink;
    }

    public int getProjectStatus() {
        return projectStatus;
    }

    public String getProjectStatusName() {
        return projectStatusName;
    }

    public float getPercent() {
        return percent;
    }

    public float getCurrentTotalMoney() {
        return currentTotalMoney;
    }

    public float getMoney() {
        return money;
    }

    public int getDateDiff() {
        return dateDiff;
    }

    public int getStartDate() {
        return startDate;
    }

    public String getShareRemarkTitle() {
        return shareRemarkTitle;
    }

    public String getShareRemarkContent() {
        return shareRemarkContent;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getPayType() {
        return payType;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Prints the order keys and payment fields; remark, picLink, the share texts, contact and
     * phone are left out.
     */
    @Override
    public String toString() {
        return "CrowdTourMyOrderBean{" +
                "projectId=" + projectId +
                ", name='" + name + '\'' +
                ", projectStatus=" + projectStatus +
                ", orderNo='" + orderNo + '\'' +
                ", orderStatus=" + orderStatus +
                ", orderCreateTime=" + orderCreateTime +
                ", payType='" + payType + '\'' +
                ", totalFee=" + totalFee +
                '}';
    }
}

/*
 * Holds one row of the favourites list, read through getters only. With no setters and no
 * constructor, the fields can only be filled by reflection, as Gson does, which matches JSON keys
 * to field names, so a renamed field or an absent key leaves its default of 0, 0.0 or null.
 */
package com.brinevia.passenger.bean;

/**
 * A favourite crowdfunded bus project, flat (OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_LIST
 * with Type 5). schPlantId and schPlantTime open CrowdBusDetailActivity.
 */
public class CrowdBusFavBean {
    private int projectId;
    private String name;
    private String remark;
    private int status;
    private String statusName;
    private float percent;
    private int currentTotalCount;
    private int count;
    private int dateDiff;
    private String schPlantId;
    private String schPlantTime;

    public int getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public float getPercent() {
        return percent;
    }

    public int getCurrentTotalCount() {
        return currentTotalCount;
    }

    public int getCount() {
        return count;
    }

    public int getDateDiff() {
        return dateDiff;
    }

    public String getSchPlantId() {
        return schPlantId;
    }

    public String getSchPlantTime() {
        return schPlantTime;
    }

    /**
     * Prints the identifying and count fields plus the two values that open the detail screen;
     * remark, statusName, percent and dateDiff are left out.
     */
    @Override
    public String toString() {
        return "CrowdBusFavBean{" +
                "projectId=" + projectId +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", currentTotalCount=" + currentTotalCount +
                ", count=" + count +
                ", schPlantId='" + schPlantId + '\'' +
                ", schPlantTime='" + schPlantTime + '\'' +
                '}';
    }
}

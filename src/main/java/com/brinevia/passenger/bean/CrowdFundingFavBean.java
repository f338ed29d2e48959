/*
 * Holds a project id, a favorites count and a tag value as one mutable record, filled by the
 * constructor and changed through setters.
 */
package com.brinevia.passenger.bean;

public class CrowdFundingFavBean {
    /**
     * The field is capitalized while the constructor and setter parameter is projectId, so the
     * assignments reach the field without this.
     */
    private int ProjectId;
    private int favorites;
    private int tag;

    public CrowdFundingFavBean(int projectId, int favorites, int tag) {
        ProjectId = projectId;
        this.favorites = favorites;
        this.tag = tag;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "CrowdFundingFavBean{" +
                "ProjectId=" + ProjectId +
                ", favorites=" + favorites +
                ", tag=" + tag +
                '}';
    }
}

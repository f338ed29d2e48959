/*
 * Models the nested response behind the bus order form: one project, one item and three lists,
 * each read through a getter with no setter. Reflection such as Gson fills it by field name, so
 * the nested static classes must keep their field names to match the response keys. A key the
 * server leaves out stays 0 or null, and a missing list is null rather than empty.
 */
package com.brinevia.passenger.bean;

import java.util.List;

/**
 * What the bus order form needs (OKHttpAPI.ACTION_USER_CORWDFUNDING_BUS_PREPAY): the project, its
 * item, the departure times and the get-on (poion) and get-off (poiof) stops.
 */
public class CrowdBusPrepayBean {
    private ProjectEntity project;
    private ItemEntity item;
    private List<String> times;
    private List<PoiEntity> poion;
    private List<PoiEntity> poiof;

    public ProjectEntity getProject() {
        return project;
    }

    public ItemEntity getItem() {
        return item;
    }

    public List<String> getTimes() {
        return times;
    }

    public List<PoiEntity> getPoion() {
        return poion;
    }

    public List<PoiEntity> getPoiof() {
        return poiof;
    }

    @Override
    public String toString() {
        return "CrowdBusPrepayBean{" +
                "project=" + project +
                ", item=" + item +
                ", times=" + times +
                ", poion=" + poion +
                ", poiof=" + poiof +
                '}';
    }

    /**
     * Carries only the project id; no other project field is read from the response here.
     */
    public static class ProjectEntity {
        private int projectId;

        public int getProjectId() {
            return projectId;
        }

        @Override
        public String toString() {
            return "ProjectEntity{projectId=" + projectId + '}';
        }
    }

    /**
     * One item of the project; toString leaves out itemDesc.
     */
    public static class ItemEntity {
        private int itemId;
        private String itemDesc;
        private String fulfillDesc;
        private float money;

        public int getItemId() {
            return itemId;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public String getFulfillDesc() {
            return fulfillDesc;
        }

        public float getMoney() {
            return money;
        }

        @Override
        public String toString() {
            return "ItemEntity{" +
                    "itemId=" + itemId +
                    ", fulfillDesc='" + fulfillDesc + '\'' +
                    ", money=" + money +
                    '}';
        }
    }

    /**
     * Each stop carries only its title, so the get-on and get-off lists hold names without
     * coordinates.
     */
    public static class PoiEntity {
        private String title;

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "PoiEntity{title='" + title + "'}";
        }
    }
}

/*
 * Holds one crowd-bus detail response as a tree of plain objects: a LineEntity carrying a list of
 * PoisEntity points, a ProjectEntity, and a list of ItemsEntity entries. Each class is a mutable
 * holder filled through setters after its no-argument constructor, so any field never set stays at
 * 0, 0.0 or null. The money getters in ProjectEntity and ItemsEntity pass the stored float through
 * Commons.moneyFloatFormat, while every toString prints the raw fields, so a logged money value
 * and the getter's result can differ. The toString calls nest, so printing the outer bean also
 * prints the line, its points, the project and every item.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.Commons;

import java.util.List;

/**
 * Nothing here assigns line, project or Items by default, so code that chains calls such as
 * getLine().getPois() must handle a part that was never set and is still null.
 */
public class CrowdBusDetailBean {

    private LineEntity line;
    private ProjectEntity project;
    /**
     * This field's name starts with a capital I, unlike its siblings. setItems stores the caller's
     * list object itself and getItems returns that same object, so a change made through either
     * reference shows up through the other.
     */
    private List<ItemsEntity> Items;

    public void setLine(LineEntity line) {
        this.line = line;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public void setItems(List<ItemsEntity> Items) {
        this.Items = Items;
    }

    public LineEntity getLine() {
        return line;
    }

    public ProjectEntity getProject() {
        return project;
    }

    public List<ItemsEntity> getItems() {
        return Items;
    }

    @Override
    public String toString() {
        // String concatenation renders a null part as the text null and calls each nested
        // toString. An unset Items prints as Items=null, while an empty ArrayList prints as
        // Items=[], which tells the two cases apart in a log.
        return "CrowdBusDetailBean{" +
                "line=" + line +
                ", project=" + project +
                ", Items=" + Items +
                '}';
    }

    /**
     * Line record for the detail view. distance, take, time and viaPoisName are stored exactly as
     * given; this class does no parsing, unit conversion or cross-check between them.
     */
    public static class LineEntity {
        private String schPlantId;
        private String schCode;
        private String startPoiName;
        private String endPoiName;
        private int distance;
        private int take;
        private String time;
        private String viaPoisName;
        /**
         * Kept in the order the caller supplies. Nothing here sorts the list or checks that
         * startPoiName and endPoiName match its first and last entries.
         */
        private List<PoisEntity> pois;

        public void setSchPlantId(String schPlantId) {
            this.schPlantId = schPlantId;
        }

        public void setSchCode(String schCode) {
            this.schCode = schCode;
        }

        public void setStartPoiName(String startPoiName) {
            this.startPoiName = startPoiName;
        }

        public void setEndPoiName(String endPoiName) {
            this.endPoiName = endPoiName;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setTake(int take) {
            this.take = take;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setViaPoisName(String viaPoisName) {
            this.viaPoisName = viaPoisName;
        }

        public void setPois(List<PoisEntity> pois) {
            this.pois = pois;
        }

        public String getSchPlantId() {
            return schPlantId;
        }

        public String getSchCode() {
            return schCode;
        }

        public String getStartPoiName() {
            return startPoiName;
        }

        public String getEndPoiName() {
            return endPoiName;
        }

        public int getDistance() {
            return distance;
        }

        public int getTake() {
            return take;
        }

        public String getTime() {
            return time;
        }

        public String getViaPoisName() {
            return viaPoisName;
        }

        public List<PoisEntity> getPois() {
            return pois;
        }

        @Override
        public String toString() {
            // Text fields are wrapped in single quotes, so a null schCode prints as schCode='null'
            // and looks the same as the literal string "null". The pois list is expanded element
            // by element through PoisEntity.toString.
            return "LineEntity{" +
                    "schPlantId='" + schPlantId + '\'' +
                    ", schCode='" + schCode + '\'' +
                    ", startPoiName='" + startPoiName + '\'' +
                    ", endPoiName='" + endPoiName + '\'' +
                    ", distance=" + distance +
                    ", take=" + take +
                    ", time='" + time + '\'' +
                    ", viaPoisName='" + viaPoisName + '\'' +
                    ", pois=" + pois +
                    '}';
        }

        /**
         * One point of the line's pois list. lng and lat are doubles with no range check, so a
         * value outside -180..180 or -90..90 is stored and returned unchanged.
         */
        public static class PoisEntity {
            private int poiId;
            private double lng;
            private double lat;
            private String title;
            private String time;
            /**
             * type and typeName are separate fields with no mapping between them. Setting one
             * never updates the other, so a caller that changes type and shows typeName must set
             * both.
             */
            private int type;
            private String typeName;
            private String pic;

            public void setPoiId(int poiId) {
                this.poiId = poiId;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getPoiId() {
                return poiId;
            }

            public double getLng() {
                return lng;
            }

            public double getLat() {
                return lat;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public int getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getPic() {
                return pic;
            }

            @Override
            public String toString() {
                // Doubles print through Java's default conversion: an unset lng prints as 0.0, and
                // a value of 116.4 prints as 116.4.
                return "PoisEntity{" +
                        "poiId=" + poiId +
                        ", lng=" + lng +
                        ", lat=" + lat +
                        ", title='" + title + '\'' +
                        ", time='" + time + '\'' +
                        ", type=" + type +
                        ", typeName='" + typeName + '\'' +
                        ", pic='" + pic + '\'' +
                        '}';
            }
        }
    }

    /**
     * Project record attached to the detail. Here percent is a float, while the ProjectEntity
     * nested in CrowdBusMyOrderBean holds an int. The two same-named classes are distinct types,
     * so values must be copied field by field between them.
     */
    public static class ProjectEntity {
        private int projectId;
        private String name;
        private String remark;
        /**
         * endDate and dateDiff are independent ints. Neither is computed from the other here, and
         * nothing converts endDate to a date type.
         */
        private int endDate;
        private int count;
        private float money;
        private String link;
        private String picLink;
        /**
         * currentTotalCount, count and percent are each set on their own. percent is not derived
         * from currentTotalCount and count in this class, so a caller that updates one must keep
         * the others consistent.
         */
        private int currentTotalCount;
        private float percent;
        private int dateDiff;
        private int partnerId;
        private int favorites;
        private String tags;
        private String shareRemarkTitle;
        private String shareRemarkContent;

        /**
         * status and statusName are stored separately with no mapping between them, just as type
         * and typeName are in PoisEntity.
         */
        private int status;
        private String statusName;

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getEndDate() {
            return endDate;
        }

        public void setEndDate(int endDate) {
            this.endDate = endDate;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the stored value after Commons.moneyFloatFormat, not the raw field. After
         * setMoney(x), getMoney() yields whatever that helper makes of x, while toString still
         * prints the unformatted field.
         */
        public float getMoney() {
            return Commons.moneyFloatFormat(money);
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPicLink() {
            return picLink;
        }

        public void setPicLink(String picLink) {
            this.picLink = picLink;
        }

        public int getCurrentTotalCount() {
            return currentTotalCount;
        }

        public void setCurrentTotalCount(int currentTotalCount) {
            this.currentTotalCount = currentTotalCount;
        }

        public float getPercent() {
            return percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public int getDateDiff() {
            return dateDiff;
        }

        public void setDateDiff(int dateDiff) {
            this.dateDiff = dateDiff;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public int getFavorites() {
            return favorites;
        }

        public void setFavorites(int favorites) {
            this.favorites = favorites;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getShareRemarkTitle() {
            return shareRemarkTitle;
        }

        public void setShareRemarkTitle(String shareRemarkTitle) {
            this.shareRemarkTitle = shareRemarkTitle;
        }

        public String getShareRemarkContent() {
            return shareRemarkContent;
        }

        public void setShareRemarkContent(String shareRemarkContent) {
            this.shareRemarkContent = shareRemarkContent;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        @Override
        public String toString() {
            // The printed order differs from the declaration order: status and statusName come
            // right after picLink. money is printed raw rather than through getMoney.
            return "ProjectEntity{" +
                    "projectId=" + projectId +
                    ", name='" + name + '\'' +
                    ", remark='" + remark + '\'' +
                    ", endDate=" + endDate +
                    ", count=" + count +
                    ", money=" + money +
                    ", link='" + link + '\'' +
                    ", picLink='" + picLink + '\'' +
                    ", status=" + status +
                    ", statusName='" + statusName + '\'' +
                    ", currentTotalCount=" + currentTotalCount +
                    ", percent=" + percent +
                    ", dateDiff=" + dateDiff +
                    ", partnerId=" + partnerId +
                    ", favorites=" + favorites +
                    ", tags='" + tags + '\'' +
                    ", shareRemarkTitle='" + shareRemarkTitle + '\'' +
                    ", shareRemarkContent='" + shareRemarkContent + '\'' +
                    '}';
        }
    }

    /**
     * One element of the detail's Items list. Its projectId is a plain int, and nothing here
     * checks that it equals the enclosing ProjectEntity's projectId.
     */
    public static class ItemsEntity {
        private int projectId;
        private int itemId;
        private String itemTitle;
        private String itemDesc;
        private String fulfillDesc;
        private float money;
        /**
         * limitCount, limitCountForEachPerson and currentCount are stored numbers only. Nothing
         * here enforces currentCount <= limitCount or gives 0 any special meaning; such checks are
         * up to callers.
         */
        private int limitCount;
        private int limitCountForEachPerson;
        private int currentCount;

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
         * Follows the same rule as ProjectEntity.getMoney: the getter formats the value, while the
         * field and toString stay raw.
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
            // money appears here unformatted, so it can differ from what getMoney returns for the
            // same object.
            return "ItemsEntity{" +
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

    /**
     * A partner record keyed by partnerId. ProjectEntity carries only an int partnerId and no
     * reference to this class, so relating a project to a partner means comparing the two ids.
     */
    public static class PartnerEntity {
        private int partnerId;
        private String name;
        private String desc;
        private String pic;

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Returns 0 until setPartnerId is called, because an int field defaults to zero.
         */
        public int getPartnerId() {
            return partnerId;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getPic() {
            return pic;
        }

        @Override
        public String toString() {
            return "PartnerEntity{" +
                    "partnerId=" + partnerId +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", pic='" + pic + '\'' +
                    '}';
        }
    }


}

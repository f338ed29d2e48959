/*
 * Holds one crowd-bus order view as four plain objects: an OrderEntity, a LineEntity, a
 * ProjectEntity and an ItemEntity. Each is a mutable holder filled through setters after default
 * construction, so unset ints stay 0 and unset references stay null. The getters return the stored
 * values, except the money getters, which pass the float through Commons.moneyFloatFormat. The
 * nested types share simple names with those in CrowdBusDetailBean but are separate classes with
 * different fields: this LineEntity has no point list, this ProjectEntity keeps percent as an int,
 * and a single ItemEntity stands where the detail bean holds a list.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.Commons;

/**
 * None of the four parts is checked for null. Chains such as getOrder().getOrderNo() fail with a
 * NullPointerException when that part was never set.
 */
public class CrowdBusMyOrderBean {

    private OrderEntity order;
    private LineEntity line;
    private ProjectEntity project;
    /**
     * A single item rather than a list. order.projectItemId and item.itemId are separate fields,
     * and nothing here checks that they agree.
     */
    private ItemEntity item;

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public void setLine(LineEntity line) {
        this.line = line;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public void setItem(ItemEntity item) {
        this.item = item;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public LineEntity getLine() {
        return line;
    }

    public ProjectEntity getProject() {
        return project;
    }

    public ItemEntity getItem() {
        return item;
    }

    @Override
    public String toString() {
        // ItemEntity declares no toString, so the item part prints in Object's default form of
        // class name and hash code, while the other three parts print their own fields.
        return "CrowdBusMyOrderBean{" +
                "order=" + order +
                ", line=" + line +
                ", project=" + project +
                ", item=" + item +
                '}';
    }

    /**
     * Order record whose fields are all stored as received. status and statusName, payType and
     * payNo, and createTime and payTime have no mapping or ordering check between them, so payTime
     * can be 0 while createTime is set.
     */
    public static class OrderEntity {
        private String orderNo;
        private int projectId;
        private int projectItemId;
        /**
         * This schPlantId is independent of line.schPlantId; the class never compares or syncs the
         * two.
         */
        private String schPlantId;
        private String schPlantTime;
        private int status;
        private String statusName;
        private String userId;
        private String contact;
        private String phone;
        /**
         * totalCount and totalMoney are each set directly. totalMoney is not computed from
         * totalCount and the item's money here, so a caller that changes one must update the other
         * itself.
         */
        private int totalCount;
        private float totalMoney;
        /**
         * createTime and payTime are held as int, not as a date type, and nothing in this class
         * converts or validates them.
         */
        private int createTime;
        private int payTime;
        private String payType;
        private String payNo;

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public void setProjectItemId(int projectItemId) {
            this.projectItemId = projectItemId;
        }

        public void setSchPlantId(String schPlantId) {
            this.schPlantId = schPlantId;
        }

        public void setSchPlantTime(String schPlantTime) {
            this.schPlantTime = schPlantTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalMoney(float totalMoney) {
            this.totalMoney = totalMoney;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setPayTime(int payTime) {
            this.payTime = payTime;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setPayNo(String payNo) {
            this.payNo = payNo;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getProjectId() {
            return projectId;
        }

        public int getProjectItemId() {
            return projectItemId;
        }

        public String getSchPlantId() {
            return schPlantId;
        }

        public String getSchPlantTime() {
            return schPlantTime;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getUserId() {
            return userId;
        }

        public String getContact() {
            return contact;
        }

        public String getPhone() {
            return phone;
        }

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Returns the value passed through Commons.moneyFloatFormat, while toString prints the raw
         * totalMoney, so a log line and the getter can disagree for the same order.
         */
        public float getTotalMoney() {
            return Commons.moneyFloatFormat(totalMoney);
        }

        public int getCreateTime() {
            return createTime;
        }

        public int getPayTime() {
            return payTime;
        }

        public String getPayType() {
            return payType;
        }

        public String getPayNo() {
            return payNo;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes, so an unset payNo prints as payNo='null', and
            // the ints show 0 when never set.
            return "OrderEntity{" +
                    "orderNo='" + orderNo + '\'' +
                    ", projectId=" + projectId +
                    ", projectItemId=" + projectItemId +
                    ", schPlantId='" + schPlantId + '\'' +
                    ", schPlantTime='" + schPlantTime + '\'' +
                    ", status=" + status +
                    ", statusName='" + statusName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", contact='" + contact + '\'' +
                    ", phone='" + phone + '\'' +
                    ", totalCount=" + totalCount +
                    ", totalMoney=" + totalMoney +
                    ", createTime=" + createTime +
                    ", payTime=" + payTime +
                    ", payType='" + payType + '\'' +
                    ", payNo='" + payNo + '\'' +
                    '}';
        }
    }

    /**
     * Has the same fields as the detail bean's LineEntity but no pois list. Converting between the
     * two needs a field-by-field copy, and any points are lost going this way.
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

        @Override
        public String toString() {
            // viaPoisName is printed as a single quoted string, since this class has no per-point
            // list to expand.
            return "LineEntity{" +
                    "schPlantId='" + schPlantId + '\'' +
                    ", schCode='" + schCode + '\'' +
                    ", startPoiName='" + startPoiName + '\'' +
                    ", endPoiName='" + endPoiName + '\'' +
                    ", distance=" + distance +
                    ", take=" + take +
                    ", time='" + time + '\'' +
                    ", viaPoisName='" + viaPoisName + '\'' +
                    '}';
        }
    }

    /**
     * Project record for the order view, with the same field set as the detail bean's
     * ProjectEntity except for the type of percent.
     */
    public static class ProjectEntity {
        private int projectId;
        private String name;
        private String remark;
        private int endDate;
        private int count;
        private float money;
        private String link;
        private String picLink;
        private int currentTotalCount;
        /**
         * An int here, unlike the detail bean's float. Copying that float into setPercent needs a
         * cast, and (int) 37.5f gives 37, so any fraction is dropped.
         */
        private int percent;
        private int dateDiff;
        private int partnerId;
        private int favorites;
        private String tags;
        /**
         * These four fields have their getters and setters declared further down, after the other
         * getters, but they behave like every other field and default to 0 or null until set.
         */
        private int status;
        private String statusName;
        private String shareRemarkTitle;
        private String shareRemarkContent;

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setEndDate(int endDate) {
            this.endDate = endDate;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPicLink(String picLink) {
            this.picLink = picLink;
        }

        public void setCurrentTotalCount(int currentTotalCount) {
            this.currentTotalCount = currentTotalCount;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setDateDiff(int dateDiff) {
            this.dateDiff = dateDiff;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public void setFavorites(int favorites) {
            this.favorites = favorites;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public int getProjectId() {
            return projectId;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public int getEndDate() {
            return endDate;
        }

        public int getCount() {
            return count;
        }

        /**
         * The getter formats the value while the field keeps the raw float. setMoney(x) followed
         * by getMoney() need not return x, and toString prints the unformatted number.
         */
        public float getMoney() {
            return Commons.moneyFloatFormat(money);
        }

        public String getLink() {
            return link;
        }

        public String getPicLink() {
            return picLink;
        }

        public int getCurrentTotalCount() {
            return currentTotalCount;
        }

        public int getPercent() {
            return percent;
        }

        public int getDateDiff() {
            return dateDiff;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public int getFavorites() {
            return favorites;
        }

        public String getTags() {
            return tags;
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

        @Override
        public String toString() {
            // status and statusName print right after picLink, ahead of their declaration order,
            // and money is printed raw rather than through getMoney.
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
     * The single item of the order. It has no toString of its own, which is why the item part of
     * CrowdBusMyOrderBean.toString shows only the default object form.
     */
    public static class ItemEntity {
        private int projectId;
        private int itemId;
        private String itemTitle;
        private String itemDesc;
        private String fulfillDesc;
        private float money;
        /**
         * limitCount, limitCountForEachPerson and currentCount are plain stored ints. Nothing here
         * enforces currentCount <= limitCount or treats 0 as unlimited or empty.
         */
        private int limitCount;
        private int limitCountForEachPerson;
        private int currentCount;

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public void setFulfillDesc(String fulfillDesc) {
            this.fulfillDesc = fulfillDesc;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setLimitCount(int limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitCountForEachPerson(int limitCountForEachPerson) {
            this.limitCountForEachPerson = limitCountForEachPerson;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public int getProjectId() {
            return projectId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public String getFulfillDesc() {
            return fulfillDesc;
        }

        /**
         * Uses the same formatting rule as the other money getters in this document: the formatted
         * value is returned, and the stored float is left unchanged.
         */
        public float getMoney() {
            return Commons.moneyFloatFormat(money);
        }

        public int getLimitCount() {
            return limitCount;
        }

        public int getLimitCountForEachPerson() {
            return limitCountForEachPerson;
        }

        /**
         * Returned as stored. Comparing it against limitCount or limitCountForEachPerson is left
         * to the caller, because this class holds no logic beyond the money formatting.
         */
        public int getCurrentCount() {
            return currentCount;
        }

    }
}

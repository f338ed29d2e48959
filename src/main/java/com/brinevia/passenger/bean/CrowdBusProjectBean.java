/*
 * Pairs one line record with one project record and carries them as plain data, with no logic
 * beyond formatting money on read. Neither nested type declares a constructor, so every field
 * starts as null, 0 or 0.0f and gets a value only through its setter. The holder itself also
 * starts with a null line and a null project. Its toString calls each nested toString, giving one
 * nested text dump of the whole pair.
 */
package com.brinevia.passenger.bean;

import com.brinevia.utils.Commons;

/**
 * Neither part is required: getLine and getProject return null until their setters run, and
 * toString then prints "null" for that part.
 */
public class CrowdBusProjectBean {
    private LineEntity line;
    private ProjectEntity project;
    public void setLine(LineEntity line) {
        this.line = line;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public LineEntity getLine() {
        return line;
    }

    public ProjectEntity getProject() {
        return project;
    }

    /**
     * This class is static nested, so a LineEntity can be built and filled without an enclosing
     * CrowdBusProjectBean and attached later with setLine.
     */
    public static class LineEntity {
        private String schPlantId;
        private String schCode;
        private String startPoiName;
        private String endPoiName;
        /**
         * distance and take are ints with no range check, so any value a setter receives,
         * including a negative one, is kept as is.
         */
        private int distance;
        private int take;
        /**
         * time is held as free text; nothing here parses or checks its format.
         */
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
        // Strings are wrapped in single quotes and ints are not, so a null string shows as 'null'
        // while an unset int shows as 0, which looks the same as a real zero.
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
     * Like LineEntity, this class is static nested and filled only through setters. status and
     * statusName are separate fields, and nothing keeps the name in step with the number.
     */
    public static class ProjectEntity {
        private int projectId;
        private String name;
        private String remark;
        private int endDate;
        private int count;
        /**
         * money holds the raw value given to setMoney; only getMoney passes it through
         * Commons.moneyFloatFormat.
         */
        private float money;
        private String link;
        private String picLink;
        private int currentTotalCount;
        /**
         * percent is stored as given and is not computed here from currentTotalCount, count or
         * money, so it can disagree with them unless the caller keeps it consistent.
         */
        private float percent;
        private int dateDiff;
        private int      partnerId;
        private int      favorites;
        private int    status;
        private String tags;
        private String statusName;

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

        public void setPercent(float percent) {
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
         * Each call returns the stored float run through Commons.moneyFloatFormat, and the field
         * itself is left unchanged, so callers that need the formatted amount must read it here.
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

        public float getPercent() {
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

        @Override
        public String toString() {
            // status and statusName are printed right after picLink, not in declaration order.
            // money is printed raw here, without the formatting that getMoney applies.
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
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CrowdBusProjectBean{" +
                "line=" + line +
                ", project=" + project +
                '}';
    }
}

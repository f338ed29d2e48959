/*
 * Holds one action report for a trip, carrying a trip id, a user id, a numeric action code with a
 * remark, and a latitude and longitude. The only constructor sets all values together, and since
 * the fields are public they can be read or changed directly as well as through the accessors.
 */
package com.brinevia.passenger.bean;

public class StatusUpload {
    /**
     * Being public, these fields can be changed without the setters, which add no checks anyway.
     */
    public String SchForSaleId;
    public String UserId;
    public int ActionCode;
    public String ActionRemark;
    /**
     * Latitude and Longitude are doubles with no range check, so any value, including NaN, is
     * stored as given.
     */
    public double Latitude;
    public double Longitude;

    public StatusUpload(String schForSaleId, String userId, int actionCode, String actionRemark, double latitude, double longitude) {
        SchForSaleId = schForSaleId;
        UserId = userId;
        ActionCode = actionCode;
        ActionRemark = actionRemark;
        Latitude = latitude;
        Longitude = longitude;
    }

    public String getSchForSaleId() {
        return SchForSaleId;
    }

    public void setSchForSaleId(String schForSaleId) {
        SchForSaleId = schForSaleId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getActionCode() {
        return ActionCode;
    }

    public void setActionCode(int actionCode) {
        ActionCode = actionCode;
    }

    public String getActionRemark() {
        return ActionRemark;
    }

    public void setActionRemark(String actionRemark) {
        ActionRemark = actionRemark;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    @Override
    public String toString() {
        return "StatusUpload{" +
                "SchForSaleId='" + SchForSaleId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", ActionCode=" + ActionCode +
                ", ActionRemark='" + ActionRemark + '\'' +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                '}';
    }
}

/*
 * Holds one point entry linked to a schedule id: its record id, a TimeId with its Time text, the
 * point id, the Lat and Lng coordinates, a title, a numeric point type with its name, and a
 * remark. It is built once from all eleven values, and every field has a plain getter and setter
 * with no conversion or checking.
 */
package com.brinevia.passenger.bean;

public class ViaPoisDetail {
    private int Id;
    private String SchId;
    private int TimeId;
    /**
     * TimeId and Time are stored apart, so the int id and its time text are never checked against
     * each other.
     */
    private String Time;
    private int PoiId;
    /**
     * Lat and Lng are doubles stored as given with no range check; the constructor takes lat
     * before lng as adjacent doubles, so a swapped pair compiles unnoticed.
     */
    private double Lat;
    private double Lng;
    private String Title;
    /**
     * PoiType is an int code and PoiTypeName a separately supplied string; nothing here maps one
     * to the other.
     */
    private int PoiType;
    private String PoiTypeName;
    private String Remark;

    public ViaPoisDetail(int id, String schId, int timeId, String time, int poiId, double lat, double lng, String title, int poiType, String poiTypeName, String remark) {
        Id = id;
        SchId = schId;
        TimeId = timeId;
        Time = time;
        PoiId = poiId;
        Lat = lat;
        Lng = lng;
        Title = title;
        PoiType = poiType;
        PoiTypeName = poiTypeName;
        Remark = remark;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getSchId() {
        return SchId;
    }

    public void setSchId(String schId) {
        SchId = schId;
    }

    public int getTimeId() {
        return TimeId;
    }

    public void setTimeId(int timeId) {
        TimeId = timeId;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getPoiId() {
        return PoiId;
    }

    public void setPoiId(int poiId) {
        PoiId = poiId;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getPoiType() {
        return PoiType;
    }

    public void setPoiType(int poiType) {
        PoiType = poiType;
    }

    public String getPoiTypeName() {
        return PoiTypeName;
    }

    public void setPoiTypeName(String poiTypeName) {
        PoiTypeName = poiTypeName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    @Override
    public String toString() {
        return "ViaPoisDetail{" +
                "Id=" + Id +
                ", SchId='" + SchId + '\'' +
                ", TimeId=" + TimeId +
                ", Time='" + Time + '\'' +
                ", PoiId=" + PoiId +
                ", Lat=" + Lat +
                ", Lng=" + Lng +
                ", Title='" + Title + '\'' +
                ", PoiType=" + PoiType +
                ", PoiTypeName='" + PoiTypeName + '\'' +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}

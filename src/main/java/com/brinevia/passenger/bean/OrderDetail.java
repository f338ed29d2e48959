/*
 * Carries the full description of one scheduled trip: identifiers, date and time, start, via and
 * end points with their names, distance, price, seat counts split by state, status, company, bus,
 * driver and a remark. It also holds a list of ViaPoisDetail entries, each with its own ids,
 * coordinates, time and title. OrderDetail holds that list only by reference: the constructor and
 * setter keep whatever list object they are given, and the getter hands back that same object.
 * Both classes are plain mutable holders, and their toString output nests because OrderDetail
 * prints its list and the list prints each entry.
 */
package com.brinevia.passenger.bean;

import java.util.List;

/**
 * @description 班车详情信息
 */
public class OrderDetail {
    /**
     * Fields are capitalized, which sets them apart from the lower-case constructor and setter
     * parameters so most assignments can omit this. The four per-state seat counters are the
     * exception.
     */
    private String Id;
    private String SchPlantId;
    private String SchDate;
    private String SchTime;
    private String SchTimeType;
    private String StartPoi;
    private String StartPoiName;
    private String ViaPois;
    private String ViaPoisName;
    private String EndPoi;
    private String EndPoiName;
    private int Distance;
    private int Take;
    private float Price;
    /**
     * No code here keeps SeatCount equal to the sum of the four per-state counters below or keeps
     * any of them non-negative; each is stored exactly as passed.
     */
    private int SeatCount;
    private int SeatCount_0_empty;
    private int SeatCount_1_lock;
    private int SeatCount_2_sale;
    private int SeatCount_3_check;
    private int Status;
    private String StatusName;
    private int TransportCompanyId;
    private int BusId;
    private String BusNumber;
    private String DriverId;
    private String Remark;
    /**
     * The field shares its name with the nested class, and Java keeps variable and type names
     * apart, so List<ViaPoisDetail> still names the class. Inside OrderDetail, however, a dotted
     * expression such as ViaPoisDetail.size() refers to the field, because a variable obscures a
     * same-named type where both could fit. The signatures spell the type as
     * OrderDetail.ViaPoisDetail, which is unambiguous in every context.
     */
    private List<ViaPoisDetail> ViaPoisDetail;

    /**
     * Takes 27 arguments by position, in field order. Long runs share a type: eleven Strings
     * first, then two ints, a float and six ints. A transposed pair such as startPoi and
     * startPoiName, or seatCount and SeatCount_0_empty, therefore compiles and lands in the wrong
     * field.
     */
    public OrderDetail(String id, String schPlantId, String schDate, String schTime, String schTimeType, String startPoi, String startPoiName, String viaPois, String viaPoisName, String endPoi, String endPoiName, int distance, int take, float price, int seatCount,int SeatCount_0_empty,int SeatCount_1_lock, int SeatCount_2_sale, int SeatCount_3_check, int status, String statusName, int transportCompanyId, int busId, String busNumber, String driverId, String remark, List<OrderDetail.ViaPoisDetail> viaPoisDetail) {
        Id = id;
        SchPlantId = schPlantId;
        SchDate = schDate;
        SchTime = schTime;
        SchTimeType = schTimeType;
        StartPoi = startPoi;
        StartPoiName = startPoiName;
        ViaPois = viaPois;
        ViaPoisName = viaPoisName;
        EndPoi = endPoi;
        EndPoiName = endPoiName;
        Distance = distance;
        Take = take;
        Price = price;
        this.SeatCount = seatCount;
        // These four parameters carry the same names as their fields and shadow them, so the this
        // qualifier is required. Without it each line would assign the parameter to itself, and
        // the field would stay at 0.
        this.SeatCount_0_empty = SeatCount_0_empty;
        this.SeatCount_1_lock = SeatCount_1_lock;
        this.SeatCount_2_sale = SeatCount_2_sale;
        this.SeatCount_3_check = SeatCount_3_check;
        Status = status;
        StatusName = statusName;
        TransportCompanyId = transportCompanyId;
        BusId = busId;
        BusNumber = busNumber;
        DriverId = driverId;
        Remark = remark;
        // Stores the caller's list reference, not a copy. Later changes to that list, whether
        // through the caller or through getViaPoisDetail, show up in this object, and a null list
        // is accepted and kept.
        ViaPoisDetail = viaPoisDetail;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchPlantId() {
        return SchPlantId;
    }

    public void setSchPlantId(String schPlantId) {
        SchPlantId = schPlantId;
    }

    public String getSchDate() {
        return SchDate;
    }

    public void setSchDate(String schDate) {
        SchDate = schDate;
    }

    public String getSchTime() {
        return SchTime;
    }

    public void setSchTime(String schTime) {
        SchTime = schTime;
    }

    public String getSchTimeType() {
        return SchTimeType;
    }

    public void setSchTimeType(String schTimeType) {
        SchTimeType = schTimeType;
    }

    public String getStartPoi() {
        return StartPoi;
    }

    public void setStartPoi(String startPoi) {
        StartPoi = startPoi;
    }

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public String getViaPois() {
        return ViaPois;
    }

    public void setViaPois(String viaPois) {
        ViaPois = viaPois;
    }

    public String getViaPoisName() {
        return ViaPoisName;
    }

    public void setViaPoisName(String viaPoisName) {
        ViaPoisName = viaPoisName;
    }

    public String getEndPoi() {
        return EndPoi;
    }

    public void setEndPoi(String endPoi) {
        EndPoi = endPoi;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }

    public int getTake() {
        return Take;
    }

    public void setTake(int take) {
        Take = take;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getSeatCount() {
        return SeatCount;
    }

    public void setSeatCount(int seatCount) {
        SeatCount = seatCount;
    }

    public int getSeatCount_0_empty() {
        return SeatCount_0_empty;
    }

    public void setSeatCount_0_empty(int seatCount_0_empty) {
        SeatCount_0_empty = seatCount_0_empty;
    }

    public int getSeatCount_1_lock() {
        return SeatCount_1_lock;
    }

    public void setSeatCount_1_lock(int seatCount_1_lock) {
        SeatCount_1_lock = seatCount_1_lock;
    }

    public int getSeatCount_2_sale() {
        return SeatCount_2_sale;
    }

    public void setSeatCount_2_sale(int seatCount_2_sale) {
        SeatCount_2_sale = seatCount_2_sale;
    }

    public int getSeatCount_3_check() {
        return SeatCount_3_check;
    }

    public void setSeatCount_3_check(int seatCount_3_check) {
        SeatCount_3_check = seatCount_3_check;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public int getTransportCompanyId() {
        return TransportCompanyId;
    }

    public void setTransportCompanyId(int transportCompanyId) {
        TransportCompanyId = transportCompanyId;
    }

    public int getBusId() {
        return BusId;
    }

    public void setBusId(int busId) {
        BusId = busId;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    public void setBusNumber(String busNumber) {
        BusNumber = busNumber;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Returns the live list, so adding or removing entries on the result changes this OrderDetail;
     * it returns null when null was stored.
     */
    public List<OrderDetail.ViaPoisDetail> getViaPoisDetail() {
        return ViaPoisDetail;
    }

    public void setViaPoisDetail(List<OrderDetail.ViaPoisDetail> viaPoisDetail) {
        ViaPoisDetail = viaPoisDetail;
    }

    /**
     * Prints every field, rendering the list with its own toString, which calls
     * ViaPoisDetail.toString on each entry. One call therefore produces the nested text of all
     * points, and a null list prints as ViaPoisDetail=null.
     */
    @Override
    public String toString() {
        return "OrderDetail{" +
                "Id='" + Id + '\'' +
                ", SchPlantId='" + SchPlantId + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", SchTimeType='" + SchTimeType + '\'' +
                ", StartPoi='" + StartPoi + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", ViaPois='" + ViaPois + '\'' +
                ", ViaPoisName='" + ViaPoisName + '\'' +
                ", EndPoi='" + EndPoi + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", Distance=" + Distance +
                ", Take=" + Take +
                ", Price=" + Price +
                ", SeatCount=" + SeatCount +
                ", SeatCount_0_empty=" + SeatCount_0_empty +
                ", SeatCount_1_lock=" + SeatCount_1_lock +
                ", SeatCount_2_sale=" + SeatCount_2_sale +
                ", SeatCount_3_check=" + SeatCount_3_check +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", TransportCompanyId=" + TransportCompanyId +
                ", BusId=" + BusId +
                ", BusNumber='" + BusNumber + '\'' +
                ", DriverId='" + DriverId + '\'' +
                ", Remark='" + Remark + '\'' +
                ", ViaPoisDetail=" + ViaPoisDetail +
                '}';
    }

    /**
     * Declared static, so entries can be created with new OrderDetail.ViaPoisDetail(...) without
     * an enclosing OrderDetail instance and hold no reference to one. Each entry keeps its own
     * SchId string plus int Id, PoiId, TimeId and PoiType, double Lat and Lng, and a Time string.
     * Nothing here links its SchId to any OrderDetail's Id.
     */
    public static class ViaPoisDetail {
    private int  Id;
    private String SchId;
    private int TimeId;
    private String Time;
    private int PoiId;
    private double  Lat;
    private double Lng;
    private String Title;
    private int PoiType;
    private String PoiTypeName;
    private String Remark;

        /**
         * Takes eleven arguments by position. The adjacent doubles lat and lng, and the runs of
         * ints and Strings, can be swapped without a compile error; passing (lng, lat), for
         * example, stores the longitude in Lat.
         */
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
            // Lat and Lng print through Java's double-to-text conversion, so 31.5 appears as 31.5,
            // while values below 0.001 or at least 10 million switch to exponent form. Strings are
            // quoted; ints and doubles are not.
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
}

/*
 * Holds one order record in nine String fields and two int fields. The constructor sets them all
 * together, and each can be read or replaced later through its getter and setter. Nothing
 * validates or converts a value, so whatever the caller passes, null included, is stored and
 * returned as given.
 */
package com.brinevia.passenger.bean;

public class MyOrder {
    private String SchId;
    private String SchDate;
    private String SchTime;
    private String StartPoiName;
    private String ViaPoisName;
    private String EndPoiName;
    private int TransportCompanyId;
    private String BusNumber;
    private String DriverName;
    private String DriverPhone;

    private int SaleCount;

    /**
     * Arguments are taken by position, and nine of the eleven are Strings. Swapping two of them,
     * for example driverName and driverPhone, compiles and silently stores each in the other's
     * field. transportCompanyId and saleCount are the only ints, at positions seven and eleven.
     */
    public MyOrder( //构造器
                    String schId,
                    String schDate,
                    String schTime,
                    String startPoiName,
                    String viaPoisName,
                    String endPoiName,
                    int transportCompanyId,
                    String busNumber,
                    String driverName,
                    String driverPhone,
                    int saleCount
    ){
        // The fields start with capital letters and the parameters do not, so these plain
        // assignments reach the fields without needing the this qualifier.
        SchId=schId;
        SchDate = schDate;
        SchTime= schTime;
        StartPoiName=startPoiName;
        ViaPoisName = viaPoisName;
        EndPoiName = endPoiName;
        TransportCompanyId = transportCompanyId;
        BusNumber = busNumber;
        DriverName = driverName;
        DriverPhone = driverPhone;
        SaleCount = saleCount;
    }

    public String getSchId() {
        return SchId;
    }

    public void setSchId(String schId) {
        SchId = schId;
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

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public String getViaPoisName() {
        return ViaPoisName;
    }

    public void setViaPoisName(String viaPoisName) {
        ViaPoisName = viaPoisName;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public int getTransportCompanyId() {
        return TransportCompanyId;
    }

    public void setTransportCompanyId(int transportCompanyId) {
        TransportCompanyId = transportCompanyId;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    public void setBusNumber(String busNumber) {
        BusNumber = busNumber;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    /**
     * Returns the stored count unchanged; nothing here keeps it non-negative or ties it to any
     * other field.
     */
    public int getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(int saleCount) {
        SaleCount = saleCount;
    }

    /**
     * String fields are quoted and the two ints are left bare. A null String field appears as the
     * text null inside the quotes, e.g. DriverPhone='null', because string concatenation turns
     * null into that text.
     */
    @Override
    public String toString() {
        return "MyOrder{" +
                "SchId='" + SchId + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", ViaPoisName='" + ViaPoisName + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", TransportCompanyId=" + TransportCompanyId +
                ", BusNumber='" + BusNumber + '\'' +
                ", DriverName='" + DriverName + '\'' +
                ", DriverPhone='" + DriverPhone + '\'' +
                ", SaleCount=" + SaleCount +
                '}';
    }
}

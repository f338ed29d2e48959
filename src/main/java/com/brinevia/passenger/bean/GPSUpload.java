package com.brinevia.passenger.bean;

/**
 * The bus position of one dated run. LocationService posts it (WebApi.ACITON_GPS_UPLOAD) after
 * overwriting Latitude and Longitude with the current fix; WebApi.ACTION_USER_DRIVER_GPS answers
 * it under "Data".
 */
public class GPSUpload {
    private String SchForSaleId;
    private String DriverId;
    private String DriverName;
    private String BusNumber;
    private double Latitude;
    private double Longitude;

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

    public String getDriverName() {
        return DriverName;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    @Override
    public String toString() {
        return "GPSUpload{" +
                "SchForSaleId='" + SchForSaleId + '\'' +
                ", DriverId='" + DriverId + '\'' +
                ", DriverName='" + DriverName + '\'' +
                ", BusNumber='" + BusNumber + '\'' +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                '}';
    }
}

package com.brinevia.passenger.bean;

/**
 * A picked place. It travels between screens as Gson JSON only, never to the server as a bean.
 * A fresh instance has a negative latitude, which callers read as "not set".
 */
public class GeoPoint {
    private String name;
    private String address;
    private double lantitude = -1;
    private double longitude = -1;

    public GeoPoint() {
    }

    public GeoPoint(double lantitude, double longitude) {
        this.lantitude = lantitude;
        this.longitude = longitude;
    }

    public GeoPoint(String name, String address, double lantitude, double longitude) {
        this.name = name;
        this.address = address;
        this.lantitude = lantitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLantitude() {
        return lantitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Sent as the "startpois"/"endpois" parameter: latitude first, then longitude.
     */
    public String getLatLanString() {
        return lantitude + "," + longitude;
    }

    @Override
    public String toString() {
        return "GeoPoint{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", lantitude=" + lantitude +
                ", longitude=" + longitude +
                '}';
    }
}

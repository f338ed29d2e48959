// Part of the stand-in for the Baidu search SDK, not the vendor's code: the place list that the
// stand-in GeoCoder and PoiSearch answer from. It is read from the CSV file (name,address,lat,lng
// with a header line) named by the system property "stub.places", default "stubs/places.csv"
// relative to the working directory.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class StubPlaces {

    private StubPlaces() {
    }

    /** The places in file order, or null when the file cannot be read. */
    public static List<PoiInfo> load() {
        String path = System.getProperty("stub.places", "stubs/places.csv");
        List<PoiInfo> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length < 4) {
                    continue;
                }
                PoiInfo info = new PoiInfo();
                info.name = parts[0];
                info.address = parts[1];
                info.location = new LatLng(Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
                places.add(info);
            }
        } catch (IOException e) {
            return null;
        }
        return places;
    }

    /** Squared distance in degrees, with longitude scaled by cos(latitude); enough to order places. */
    public static double distance2(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude));
        return dLat * dLat + dLng * dLng;
    }
}

// Stand-in for the Baidu search SDK's GeoCoder, not the vendor's code. Reverse geocoding answers
// on the main thread with the places of the stand-in place list (see StubPlaces), nearest first;
// the address is the nearest place's address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each request is posted to the main looper, where the loaded places are sorted in place by
 * distance2 from the option's location; a null or empty list answers RESULT_NOT_FOUND with a null
 * address and list.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> places = StubPlaces.load();
                ReverseGeoCodeResult result;
                if (places == null || places.isEmpty()) {
                    result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
                } else {
                    Collections.sort(places, new Comparator<PoiInfo>() {
                        @Override
                        public int compare(PoiInfo a, PoiInfo b) {
                            return Double.compare(StubPlaces.distance2(option.location, a.location),
                                    StubPlaces.distance2(option.location, b.location));
                        }
                    });
                    result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, places.get(0).address, places);
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}

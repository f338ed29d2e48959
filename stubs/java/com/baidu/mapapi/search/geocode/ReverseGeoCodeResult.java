// Stand-in for the Baidu search SDK's ReverseGeoCodeResult, not the vendor's code. The address
// detail is a plain string here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(ERRORNO error, String address, List<PoiInfo> poiList) {
        this.error = error;
        this.address = address;
        this.poiList = poiList;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return "";
    }

    public String getAddressDetail() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}

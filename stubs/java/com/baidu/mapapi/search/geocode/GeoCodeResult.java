// Stand-in for the Baidu search SDK's GeoCodeResult, not the vendor's code. The stand-in GeoCoder
// does no forward geocoding, so none is ever delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private String address;

    public String getAddress() {
        return address;
    }
}

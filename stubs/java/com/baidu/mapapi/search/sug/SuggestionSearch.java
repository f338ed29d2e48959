// Stand-in for the Baidu search SDK's SuggestionSearch, not the vendor's code. The app only
// declares a field of this type; keyword search goes through PoiSearch.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }
}

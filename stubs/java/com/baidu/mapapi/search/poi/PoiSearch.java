// Stand-in for the Baidu search SDK's PoiSearch, not the vendor's code. A city search answers on
// the main thread with the places of the stand-in place list (see StubPlaces) whose name contains
// the keyword, in list order; the city is not checked, as the list holds one city.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> places = StubPlaces.load();
                List<PoiInfo> found = new ArrayList<>();
                if (places != null && option.keyword != null) {
                    for (PoiInfo info : places) {
                        if (info.name.contains(option.keyword)) {
                            found.add(info);
                        }
                    }
                }
                PoiResult result = found.isEmpty()
                        ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                        : new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

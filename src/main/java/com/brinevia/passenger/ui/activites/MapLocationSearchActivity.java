/*
 * Runs a keyword place search in one fixed city and lists each hit by name and address. The search
 * button sends an asynchronous city search. The listener set in onCreate then refills two parallel
 * lists and refreshes the adapter. Tapping a row turns the matching PoiInfo into a GeoPoint and
 * returns it. The PoiSearch lives from onCreate to onDestroy.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyword search for a place in the city. Tapping a result finishes with result 1014 and the
 * place as GeoPoint JSON under "data", which MapSearchActivity reads for request 1013.
 */
public class MapLocationSearchActivity extends BaseActivity {

    /**
     * Every search is limited to this city, so places elsewhere are not found.
     */
    private static final String CITY = "深圳";

    EditText editKeyword;
    ListView lvPlace;
    SimpleAdapter adapter;
    /**
     * rows holds the text of each poiList entry at the same position.
     */
    List<PoiInfo> poiList = new ArrayList<>();
    /**
     * The SimpleAdapter holds this same list object, so it is cleared and refilled in place and
     * never replaced, or the list on screen would stop updating.
     */
    List<Map<String, String>> rows = new ArrayList<>();
    PoiSearch mPoiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location_search);
        hasBackButton = true;
        // initView must run before any result arrives, since the listener calls the adapter it
        // creates; the search button reads mPoiSearch only on a click, after it is set below.
        initView();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Both lists are cleared together on every result, a failed one too, so old hits
                // never linger and positions stay aligned.
                poiList.clear();
                rows.clear();
                // A null result, any error code or a missing POI list leaves both lists empty,
                // which shows an empty list and the not-found toast.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                    for (PoiInfo info : result.getAllPoi()) {
                        poiList.add(info);
                        Map<String, String> row = new HashMap<>();
                        row.put("name", info.name);
                        row.put("address", info.address);
                        rows.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                if (poiList.isEmpty()) {
                    showToast("未找到相关地点");
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search created in onCreate.
        mPoiSearch.destroy();
    }

    void initView() {
        editKeyword = (EditText) findViewById(R.id.edit_keyword);
        lvPlace = (ListView) findViewById(R.id.lv_place);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvPlace.setAdapter(adapter);
        lvPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes poiList directly, which works because rows was filled in the
                // same order.
                PoiInfo info = poiList.get(position);
                GeoPoint geoPoint = new GeoPoint(info.name, info.address, info.location.latitude, info.location.longitude);
                Intent intent = new Intent();
                intent.putExtra("data", gson.toJson(geoPoint));
                setResult(1014, intent);
                finish();
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a keyword of spaces only counts as empty and no search is sent.
                String keyword = editKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入关键字");
                    return;
                }
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(CITY).keyword(keyword));
            }
        });
    }
}

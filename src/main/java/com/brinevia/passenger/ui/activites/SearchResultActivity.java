/*
 * Shows bus lines for a searched trip in two tabs: outbound from the start point to the end point,
 * and return with the two points swapped. Both points come as JSON strings in the extras "data_1"
 * and "data_2", decoded with gson into GeoPoint objects.
 */
package com.brinevia.passenger.ui.activites;

import android.support.v4.view.ViewPager;

import com.brinevia.common.DebugConfig;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.ui.fragments.BusLineListFragment;

// used to show the result of searching lines

public class SearchResultActivity extends BaseViewPagerTabActivity {

    @Override
    public String getActivityTitle() {
        return "搜索结果";
    }

    @Override
    public void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        String startMsg = getIntent().getStringExtra("data_1");
        String endMsg = getIntent().getStringExtra("data_2");
        // A missing extra makes gson return null, so that null point reaches both fragments.
        GeoPoint startPoint = gson.fromJson(startMsg, GeoPoint.class);
        GeoPoint endPoint = gson.fromJson(endMsg, GeoPoint.class);

        BaseViewPagerTabActivity.Adapter adapter = new BaseViewPagerTabActivity.Adapter(getSupportFragmentManager());

        adapter.addFragment(BusLineListFragment.newInstance(startPoint, endPoint, false), "去程");
        // Same points in reverse order; the third argument is false for both tabs.
        adapter.addFragment(BusLineListFragment.newInstance(endPoint, startPoint, false), "返程");
        DebugConfig.Log.v(LOGTAG, "startPoint "+startPoint);
        DebugConfig.Log.v(LOGTAG, "endPoint "+endPoint);
        viewPager.setAdapter(adapter);
        setupTabs(viewPager);
    }

}

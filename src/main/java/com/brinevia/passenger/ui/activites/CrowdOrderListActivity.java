/*
 * Shows the user's crowdfunding orders as two tabs, tours and then commuter buses, and opens on
 * the tab chosen by the int extra named data.
 */
package com.brinevia.passenger.ui.activites;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.CrowdBusOrderListFragment;
import com.brinevia.passenger.ui.fragments.CrowdTourOrderListFragment;

public class CrowdOrderListActivity extends BaseViewPagerTabActivity{
    /**
     * Read from the data extra before super.onCreate, so it is already set if the base class's
     * setup calls setupViewPager; defaults to 3.
     */
    int TYPE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TYPE = getIntent().getIntExtra("data",3);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return "我的众筹";
    }

    @Override
    public void setupViewPager() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(CrowdTourOrderListFragment.newInstance(),"周边游");
        adapter.addFragment(CrowdBusOrderListFragment.newInstance(),"上下班车");
        mViewPager.setAdapter(adapter);
        setupTabs(mViewPager);

        // Page selection runs after setupTabs: 3 opens index 0, the tour list, and 4 opens index
        // 1, the bus list; any other value leaves the pager on its default page.
        switch (TYPE) {
            case 3:
                mViewPager.setCurrentItem(0);
                break;
            case 4:
                mViewPager.setCurrentItem(1);
                break;

        }

    }
}

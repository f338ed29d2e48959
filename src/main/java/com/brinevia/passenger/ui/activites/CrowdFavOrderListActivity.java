/*
 * Shows the user's followed crowdfunding items as two swipeable tabs, one per category, under the
 * title from getActivityTitle; setupViewPager builds the pager adapter and passes the pager to
 * setupTabs.
 */
package com.brinevia.passenger.ui.activites;

import android.support.v4.view.ViewPager;

import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.CrowdBusFavOrderListFragment;
import com.brinevia.passenger.ui.fragments.CrowdTourFavOrderListFragment;

public class CrowdFavOrderListActivity extends BaseViewPagerTabActivity{
    @Override
    public String getActivityTitle() {
        return "我的关注";
    }

    @Override
    public void setupViewPager() {
        // Fragments are added in tab order: index 0 holds the tour list and index 1 the bus list.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(CrowdTourFavOrderListFragment.newInstance(),"周边游");
        adapter.addFragment(CrowdBusFavOrderListFragment.newInstance(),"上下班车");
        mViewPager.setAdapter(adapter);
        setupTabs(mViewPager);
    }
}

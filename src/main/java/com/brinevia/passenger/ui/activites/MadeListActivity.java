/*
 * Gives the tab base activity a title and a view pager with two fragment pages, MadeVoteFragment
 * first and MadeInitFragment second, then has setupTabs link the tabs to that pager.
 */
package com.brinevia.passenger.ui.activites;

import android.support.v4.view.ViewPager;

import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.MadeInitFragment;
import com.brinevia.passenger.ui.fragments.MadeVoteFragment;

public class MadeListActivity extends
        BaseViewPagerTabActivity {

    @Override
    public String getActivityTitle() {
        return "我的定制线路";
    }

    @Override
    public void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(MadeVoteFragment.newInstance(), "报名");
        adapter.addFragment(MadeInitFragment.newInstance(), "我发起");
        viewPager.setAdapter(adapter);
        setupTabs(viewPager);
    }
}

/*
 * Fills the base tabbed pager with two list fragments, a tour list and a bus list, and gives the
 * screen its title. The login and logout hooks do nothing here.
 */
package com.brinevia.passenger.ui.fragments.index;

import android.support.v4.view.ViewPager;

import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.BaseViewPagerTabFragment;
import com.brinevia.passenger.ui.fragments.CrowdBusListFragment;
import com.brinevia.passenger.ui.fragments.CrowdTourListFragment;

public class CrowdFragment extends BaseViewPagerTabFragment {
	@Override
	public void setupViewPager() {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// The child fragment manager makes the tab fragments children of this fragment rather than
		// of the activity.
		Adapter adapter = new Adapter(getChildFragmentManager());
		adapter.addFragment(CrowdTourListFragment.newInstance(), "周边游");
		adapter.addFragment(CrowdBusListFragment.newInstance(), "上下班车");
		viewPager.setAdapter(adapter);
		setupTabs(viewPager);
	}

	public void onLoginSuccess() {

	}

	public void onLogoutSuccess() {

	}

	@Override
	public String getActivityTitle() {
		return "众筹";
	}
}

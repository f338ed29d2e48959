/*
 * Base screen for activities that show a title bar over a tabbed `ViewPager`. `onCreate` sets the
 * shared layout and the back-button flag, writes the subclass's title, then hands off to the
 * subclass's `setupViewPager`. Subclasses can fill an `Adapter` and pass their pager to
 * `setupTabs`, which styles the tab strip and binds it to the pager.
 */
package com.brinevia.passenger.ui.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.brinevia.passenger.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerTabActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the title lookup and the subclass's
		// `setupViewPager` both find views inside it.
		setContentView(R.layout.activity_tab_viewpager);
		hasBackButton = true;

		((TextView) findViewById(R.id.tv_title)).setText(getActivityTitle());
		// This runs last in `onCreate`, so subclasses see the layout and title already in place.
		setupViewPager();

	}

	public abstract void setupViewPager();

	public abstract String getActivityTitle();

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	/**
	 * Keeps up to three pages alive on each side of the current one. The tab strip reads its
	 * titles from the pager's adapter, so attach the adapter before calling this.
	 */
	void setupTabs(ViewPager viewPager) {
		viewPager.setOffscreenPageLimit(3);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// Converts 4 dp to pixels for the screen's density; for example, at density 2.0 this gives
		// 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		tabs.setShouldExpand(true);
		tabs.setDividerColor(getResources().getColor(R.color.while_f1f1f1));
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// The size is given in sp, so it follows the user's font scale; the cast drops any
		// fractional pixel.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, dm));
		tabs.setIndicatorColorResource(R.color.orange_fe9402);
		tabs.setSelectedTextColorResource(R.color.orange_fe9402);
		tabs.setUnderlineColorResource(R.color.transparent);
		tabs.setViewPager(viewPager);

	}

	/**
	 * Holds two parallel lists kept in step by `addFragment`, so index i gives both the page
	 * fragment and its tab title.
	 */
	public static class Adapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<Fragment>();
		private final List<String> mFragmentTitles = new ArrayList<String>();

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Call order sets tab order, and `getCount` is simply how many pairs have been added.
		 */
		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}

}

package com.brinevia.passenger.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.activites.BaseViewPagerTabActivity;

/**
 * Fragment form of BaseViewPagerTabActivity: subclasses supply the title and build their pager in
 * setupViewPager(), which onCreateView calls once the layout is inflated into view.
 */
public abstract class BaseViewPagerTabFragment extends BaseFragment {

    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_tab_viewpager, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getActivityTitle());
        // The shared layout has the activity's back view; a tab page has nothing to go back to.
        View btnBack = view.findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setVisibility(View.GONE);
        }
        setupViewPager();
        return view;
    }

    public abstract void setupViewPager();

    public abstract String getActivityTitle();

    protected void setupTabs(ViewPager viewPager) {
        viewPager.setOffscreenPageLimit(3);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        final DisplayMetrics dm = getResources().getDisplayMetrics();

        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        viewPager.setPageMargin(pageMargin);

        tabs.setShouldExpand(true);
        tabs.setDividerColor(getResources().getColor(R.color.while_f1f1f1));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setIndicatorColorResource(R.color.orange_fe9402);
        tabs.setSelectedTextColorResource(R.color.orange_fe9402);
        tabs.setUnderlineColorResource(R.color.transparent);
        // The adapter must be set on the pager before this call.
        tabs.setViewPager(viewPager);
    }

    /**
     * The activity version's pager adapter, under the name that subclasses use.
     */
    public static class Adapter extends BaseViewPagerTabActivity.Adapter {
        public Adapter(FragmentManager fm) {
            super(fm);
        }
    }
}

/*
 * Order-list screen with three tabs, each an OrderListFragment filtered by an order state code;
 * the base activity supplies the pager adapter type and the tab setup.
 */
package com.brinevia.passenger.ui.activites;

import android.support.v4.view.ViewPager;

import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.OrderListFragment;

public class OrderListActivity extends BaseViewPagerTabActivity 
{

	public static final int ORDER_STATE_PAY = 2;

	public static final int ORDER_STATE_BUY = 0;

	public static final int ORDER_STATE_RETURN = 1;

	@Override
	public String getActivityTitle() {
		return "我的订单";
	}

	@Override
	public void setupViewPager() {

		
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        BaseViewPagerTabActivity.Adapter adapter = new BaseViewPagerTabActivity.Adapter(getSupportFragmentManager());
        // Tab order differs from the numeric codes: tab 0 shows state 2, tab 1 shows state 0 and
        // tab 2 shows state 1.
        adapter.addFragment(OrderListFragment.newInstance(ORDER_STATE_PAY), "已付款");
        adapter.addFragment(OrderListFragment.newInstance(ORDER_STATE_BUY), "未付款");
        adapter.addFragment(OrderListFragment.newInstance(ORDER_STATE_RETURN), "退款单");
        viewPager.setAdapter(adapter);
        setupTabs(viewPager);		
	
	}
}

/*
 * Shows the user's ticket orders as four swipeable tabs built on BaseViewPagerTabActivity: paid,
 * unpaid and cancelled lists from TicketOrderListFragment, then a refund list.
 */
package com.brinevia.passenger.ui.activites;

import android.support.v4.view.ViewPager;

import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.TicketOrderCancelListFragment;
import com.brinevia.passenger.ui.fragments.TicketOrderListFragment;

public class TicketOrderListActivity extends BaseViewPagerTabActivity {

    /**
     * State codes passed to TicketOrderListFragment.newInstance, one per list tab.
     */
    public static final int ORDER_STATE_BUY = 0; // 购票
    public static final int ORDER_STATE_RETURN = 1; // 退票
    public static final int ORDER_STATE_PAY = 2; // 已支付

    @Override
    public String getActivityTitle() {
        return "我的订单";
    }

    @Override
    public void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        BaseViewPagerTabActivity.Adapter adapter = new BaseViewPagerTabActivity.Adapter(getSupportFragmentManager());
        // The codes are not in tab order: the first page added uses ORDER_STATE_PAY (2), then
        // ORDER_STATE_BUY (0), then ORDER_STATE_RETURN (1).
        adapter.addFragment(TicketOrderListFragment.newInstance(TicketOrderListActivity.ORDER_STATE_PAY), "已付款");
        adapter.addFragment(TicketOrderListFragment.newInstance(TicketOrderListActivity.ORDER_STATE_BUY), "未付款");
        adapter.addFragment(TicketOrderListFragment.newInstance(TicketOrderListActivity.ORDER_STATE_RETURN), "已取消");
        adapter.addFragment(TicketOrderCancelListFragment.newInstance(), "退款单");

        viewPager.setAdapter(adapter);

        setupTabs(viewPager);
    }


}

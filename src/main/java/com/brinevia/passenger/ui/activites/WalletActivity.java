/*
 * Shows the logged-in user's wallet balance above two swipeable tabs for consumption history and
 * recharge history. The balance is fetched with the user id on every onResume and parsed from the
 * "Money" field. It is then written to the screen along with the recharge button's click handler,
 * so returning from WalletRechargeActivity refreshes it. The tabs come from a local
 * FragmentPagerAdapter bound to a PagerSlidingTabStrip.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.fragments.ConsumeHistoryFragment;
import com.brinevia.passenger.ui.fragments.RechargeHistoryFragment;
import com.brinevia.utils.Commons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        hasBackButton = true;
        setupViewPager();
    }

    @Override
    protected void onResume() {
        getWalletData();
        super.onResume();
    }

    void initWalletView(float money) {
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        // The float goes through string concatenation before Commons.SubZero; for example, 12.5f
        // becomes "12.5" and 20f becomes "20.0".
        tvMoney.setText(Commons.SubZero(money + ""));
        // The click handler is set again on every successful fetch; each call replaces the
        // previous handler, so only one is attached.
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
    }

    void getWalletData() {
        runHttpRequest();
    }

    void openRecharge() {
        Intent intent = new Intent(this, WalletRechargeActivity.class);
        startActivity(intent);
    }

    /**
     * 向服务器查询账户余额
     */
    private void runHttpRequest() {
        HashMap<String, String> params = new HashMap<>();
        // Requires APPConfig.UserData to be non-null, since its id is read before the request is
        // sent.
        params.put("userid", APPConfig.UserData.getId());
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_WALLET, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // Starts at 0, so a successful result whose body lacks a readable "Money" still
                // displays a balance of 0.
                float money = 0;
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    try {
                        JSONObject jObj = new JSONObject(responseData.getResponseString());
                        // Read with getDouble and then cast to float; for example, a "Money" of
                        // 35.5 becomes 35.5f.
                        money = (float) jObj.getDouble("Money");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // success
                    initWalletView(money);
                } else {
                    // A false result shows the server's error message and leaves the balance view
                    // as it was.
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                    showToast(responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // Transport failures show a fixed connection-failed toast and also leave the
                // balance unchanged.
                showToast("连接服务器失败");

            }
        });
    }

    public void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The two pages are added in display order, and the adapter returns them by index.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(ConsumeHistoryFragment.newInstance(), "消费记录");
        adapter.addFragment(RechargeHistoryFragment.newInstance(), "充值记录");
        viewPager.setAdapter(adapter);
        setupTabs(viewPager);
    }

    void setupTabs(ViewPager viewPager) {
        // 设置Tab
        viewPager.setOffscreenPageLimit(3);
        // The offscreen limit is 3 but there are only two pages, so both history fragments stay
        // loaded once created.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        DisplayMetrics dm = getResources().getDisplayMetrics();


        // 4 dp converted to pixels for the current screen, for example 8 px at density 2.0, used
        // as the gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(getResources().getColor(R.color.while_f1f1f1));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // Text size is 14 sp converted to pixels, so it follows the user's font scale; at a
        // scaledDensity of 3.0 that is 42.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setIndicatorColorResource(R.color.orange_fe9402);
        tabs.setSelectedTextColorResource(R.color.orange_fe9402);
        tabs.setUnderlineColorResource(R.color.transparent);
        tabs.setViewPager(viewPager);
    }


    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each list belongs to the same page and getPageTitle never runs past the title list.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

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

/*
 * Hosts the app's four main tabs as fragments in one container and switches between them with hide
 * and show, so each tab keeps its state once created. The ticket tab is added at start; the other
 * three are created and added under their tags on first selection, and a recreated activity finds
 * existing ones again by those tags. Login and logout broadcasts are forwarded to every tab that
 * exists. Results for request codes 1002 and 1003 with result code 1004 set the ticket tab's start
 * or end point. Back must be pressed twice within two seconds to leave, and an update check runs
 * in onCreate.
 */
package com.brinevia.passenger.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.DebugConfig;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.ui.fragments.index.CarFragment;
import com.brinevia.passenger.ui.fragments.index.CrowdFragment;
import com.brinevia.passenger.ui.fragments.index.MineFragment;
import com.brinevia.passenger.ui.fragments.index.TicketFragment;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

public class TabActivity extends BaseActivity {


    CrowdFragment crowdIndexFragment;
    TicketFragment ticketFragment;
    CarFragment carFragment;
    MineFragment mineFragment;

    FragmentManager fragmentManager;
    /**
     * Index of the tab shown now: 0 ticket, 1 made, 2 car, 3 mine, matching the radio-button cases
     * in initNav.
     */
    int lastCheck = 0;

    /**
     * Time of the last Back press that showed the exit toast; 0 until the first one.
     */
    private long mPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // The receiver is registered here and unregistered in onDestroy, so login and logout
        // broadcasts reach this screen for its whole lifetime.
        registerReceiver();
        fragmentManager = getSupportFragmentManager();
        // fragmentManager has to be set before initNav, which looks fragments up through it.
        initNav();

        UpdateConfig.setDebug(true);
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                // Status 0 opens the update dialog, 1 stays silent, 2 and 3 show a toast, and any
                // other value passes through with no action.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(TabActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        break;
                    case 2: // no connection
                        Toast.makeText(TabActivity.this, "没有连接", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(TabActivity.this, "超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes expect result code 1004 with a GeoPoint as JSON under the extra "data". Code
        // 1002 sets the ticket tab's start point and 1003 its end point; any other code or result
        // is ignored here.
        switch(requestCode) {
            case 1002:
                if(resultCode == 1004) {
                    String d = data.getStringExtra("data");
                    GeoPoint p = gson.fromJson(d, new TypeToken<GeoPoint>(){}.getType());
                    DebugConfig.Log.v(LOGTAG, "requestCode p:" + p);
                    // ticketFragment is set in initNav during onCreate, so it exists by the
                    // time a result arrives.
                    ticketFragment.setStartPoint(p);
                }
                break;
            case 1003:
                if(resultCode == 1004) {
                    String d = data.getStringExtra("data");
                    GeoPoint p = gson.fromJson(d, new TypeToken<GeoPoint>(){}.getType());
                    DebugConfig.Log.v(LOGTAG, "requestCode p:" + p);
                    ticketFragment.setEndPoint(p);
                }
                break;
            default:
                break;
        }

        // super still runs for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void initNav() {
        // 初始化首页
        // A recreated activity gets back the tabs it had opened from the fragment manager.
        ticketFragment = (TicketFragment) fragmentManager.findFragmentByTag("ticket");
        crowdIndexFragment = (CrowdFragment) fragmentManager.findFragmentByTag("made");
        carFragment = (CarFragment) fragmentManager.findFragmentByTag("car");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        // Only a first launch lacks the ticket fragment. It is added with the tag "ticket" so that
        // a later recreation finds it through findFragmentByTag instead of adding a second copy.
        if (ticketFragment == null) {
            ticketFragment = new TicketFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frag_main, ticketFragment, "ticket");
            transaction.commit();
        }
        lastCheck = 0;

        RadioGroup rgNav = (RadioGroup) findViewById(R.id.rg_group);
        // The ticket button is checked before the listener is attached, so this check does not
        // start a transaction.
        rgNav.check(R.id.rb_ticket);
        rgNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A single transaction hides the old tab and shows the new one, so both take
                // effect together at commit.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The first switch hides the tab given by lastCheck; a null fragment is skipped.
                switch (lastCheck) {
                    case 0:
                        if(ticketFragment != null) {
                            fragmentTransaction.hide(ticketFragment);
                            DebugConfig.Log.v(LOGTAG, "hide ticketFragment");
                        }
                        break;
                    case 1:
                        if(crowdIndexFragment != null) {
                            fragmentTransaction.hide(crowdIndexFragment);
                            DebugConfig.Log.v(LOGTAG, "hide madeFragment");
                        }
                        break;
                    case 2:
                        if(carFragment != null) {
                            fragmentTransaction.hide(carFragment);
                            DebugConfig.Log.v(LOGTAG, "hide carFragment");
                        }
                        break;
                    case 3:
                        if(mineFragment != null) {
                            fragmentTransaction.hide(mineFragment);
                            DebugConfig.Log.v(LOGTAG, "hide mineFragment");
                        }
                        break;
                }

                // The second switch records the new index and shows the chosen tab, creating and
                // adding it under its tag on first use. For example, from ticket (lastCheck 0),
                // tapping mine hides ticket, adds a new MineFragment as "mine", shows it and sets
                // lastCheck to 3.
                switch (checkedId) {
                    case R.id.rb_ticket:
                        lastCheck = 0;
                        DebugConfig.Log.v(LOGTAG, "show rankFragment");
                        fragmentTransaction.show(ticketFragment);
                        break;
                    case R.id.rb_made:
                        lastCheck = 1;
                        if(crowdIndexFragment == null) {
                            crowdIndexFragment = new CrowdFragment();
                            // "made" is the tag initNav looks up for this tab on recreation.
                            fragmentTransaction.add(R.id.frag_main, crowdIndexFragment, "made");
                            DebugConfig.Log.v(LOGTAG, "add crowdIndexFragment");
                        }
                        DebugConfig.Log.v(LOGTAG, "show crowdIndexFragment");
                        fragmentTransaction.show(crowdIndexFragment);
                        break;
                    case R.id.rb_loadcar:
                        lastCheck = 2;
                        if(carFragment == null) {
                            carFragment = new CarFragment();
                            fragmentTransaction.add(R.id.frag_main, carFragment, "car");
                            DebugConfig.Log.v(LOGTAG, "add carFragment");
                        }
                        DebugConfig.Log.v(LOGTAG, "show carFragment");
                        fragmentTransaction.show(carFragment);
                        break;
                    case R.id.rb_mine:
                        lastCheck = 3;
                        if(mineFragment == null) {
                            mineFragment = new MineFragment();
                            fragmentTransaction.add(R.id.frag_main, mineFragment, "mine");
                            DebugConfig.Log.v(LOGTAG, "add mineFragment");
                        }
                        DebugConfig.Log.v(LOGTAG, "show mineFragment");
                        fragmentTransaction.show(mineFragment);
                        break;
                }

                fragmentTransaction.commit();

            }
        });


    }

    /**
     * Tabs never opened are still null and are skipped. Called when the "com.brinevia.login"
     * broadcast arrives.
     */
    void updateAllFragmentLogin() {
        DebugConfig.Log.v(LOGTAG, "updateAllFragmentLogin");
        if(ticketFragment != null) {
            ticketFragment.onLoginSuccess();
        }
        if(crowdIndexFragment != null) {
            crowdIndexFragment.onLoginSuccess();
        }
        if(carFragment != null) {
            carFragment.onLoginSuccess();
        }
        if(mineFragment != null) {
            mineFragment.onLoginSuccess();
        }
    }

    /**
     * Same null rule as for login. Called when the "com.brinevia.logout" broadcast arrives.
     */
    void updateAllFragmentLogout() {
        DebugConfig.Log.v(LOGTAG, "updateAllFragmentLogout");
        if(ticketFragment != null) {
            ticketFragment.onLogoutSuccess();
        }
        if(crowdIndexFragment != null) {
            crowdIndexFragment.onLogoutSuccess();
        }
        if(carFragment != null) {
            carFragment.onLogoutSuccess();
        }
        if(mineFragment != null) {
            mineFragment.onLogoutSuccess();
        }
    }

    @Override
    public void onBackPressed() {
        // A first press at 10,000 ms with mPressedTime 0 gives a gap over 2000, so the toast shows
        // and 10,000 is stored. A press at 11,500 gives a gap of 1,500 and finishes; a press at
        // 13,000 would show the toast again.
        long mNowTime = System.currentTimeMillis();
        if(mNowTime - mPressedTime > 2000){
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; broadcastReceiver is a field, so the
        // same instance is used for both calls.
        unRegisterReceiver();
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The two checks are independent, but the filter holds only these two actions, so one
            // branch runs per broadcast.
            if(action.equals("com.brinevia.login")) {
                updateAllFragmentLogin();
            }
            if(action.equals("com.brinevia.logout")) {
                updateAllFragmentLogout();
            }
        }
    };

    void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinevia.login");
        intentFilter.addAction("com.brinevia.logout");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    void unRegisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

}

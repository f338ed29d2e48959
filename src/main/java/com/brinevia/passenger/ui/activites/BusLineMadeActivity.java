/*
 * Custom-route screen. It hosts a MadeFragment in frag_main, and its header button opens
 * MadeListActivity once checkLogin passes. Point picks returned by other screens are parsed from
 * JSON into GeoPoint and passed to the fragment as its start or end point.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.DebugConfig;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.ui.fragments.index.MadeFragment;

/**
 * 线路定制主界面
 */
public class BusLineMadeActivity extends BaseActivity {

    /**
     * The fragment found or added in initView; it receives the picked start and end points.
     */
    MadeFragment madeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_busline_made);
        hasBackButton = true;
        this.initView();
    }

    /**
     * Adds a new MadeFragment into frag_main, unless a recreated activity got one back.
     */
    void initView() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        madeFragment = (MadeFragment) fragmentManager.findFragmentById(R.id.frag_main);
        if (madeFragment == null) {
            madeFragment = MadeFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frag_main, madeFragment);
            transaction.commit();
        }

        Button btnMyMade = (Button) this.findViewById(R.id.btn_setting);
        btnMyMade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list screen only when checkLogin returns true.
                if (checkLogin())
                    startNewActivity(MadeListActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1011 routes a picked point to the start and 1012 to the end. Both need
        // result code 1004 and a JSON GeoPoint in the "data" extra; other codes and results are
        // ignored.
        switch (requestCode) {
            case 1011:
                if (resultCode == 1004) {
                    String d = data.getStringExtra("data");
                    GeoPoint p = gson.fromJson(d, new TypeToken<GeoPoint>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG, "requestCode p:" + p);
                    madeFragment.setStartPoint(p);
                }
                break;
            case 1012:
                if (resultCode == 1004) {
                    String d = data.getStringExtra("data");
                    GeoPoint p = gson.fromJson(d, new TypeToken<GeoPoint>() {
                    }.getType());
                    madeFragment.setEndPoint(p);
                }
                break;
            default:
                break;
        }
        // Called after handling, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

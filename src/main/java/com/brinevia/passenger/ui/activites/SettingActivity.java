/*
 * Builds the settings screen. Three rows each open WebViewActivity with a fixed title and page
 * address, and a label shows the app's version name from EnvParams. The logout button leads
 * through a confirmation dialog, which clears the session through APPConfig.logout, broadcasts
 * "com.brinevia.logout" and closes this screen.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevia.common.APPConfig;
import com.brinevia.common.EnvParams;
import com.brinevia.passenger.R;

public class SettingActivity extends BaseActivity {

    /**
     * Page addresses for the guide, agreement and about rows; each is passed unchanged to
     * WebViewActivity.
     */
    String urlGuide = "http://wechat.transit-app.example/app/guide";
    String urlAgreement = "http://wechat.transit-app.example/app/agreement";
    String urlAbout = "http://wechat.transit-app.example/app/about";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        hasBackButton = true;
        // initView looks up views from activity_setting, so it must run after setContentView.
        initView();
    }

    private void initView() {
        RelativeLayout btnUserGuide = (RelativeLayout) findViewById(R.id.layout_user_guide);
        btnUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("用户指南", urlGuide);
            }
        });
        RelativeLayout btnAgreement = (RelativeLayout) findViewById(R.id.layout_agreement);
        btnAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("使用协议", urlAgreement);
            }
        });
        RelativeLayout btnAbout = (RelativeLayout) findViewById(R.id.layout_about);
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView("关于我们", urlAbout);
            }
        });

        Button btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null UserData means no one is logged in, so only a toast is shown and no
                // dialog opens.
                if( APPConfig.UserData == null) {
                    showToast("未登陆");
                } else {
                    // 退出登陆
                    showDialogForLogout();
                }
            }
        });

        // version
        TextView tvAbout = (TextView)findViewById(R.id.tv_about);
        tvAbout.setText("关于我们 (v" + EnvParams.getAppVersionName(context) + ")");
    }


    /**
     * In the confirmation dialog, cancel only closes it. Confirm closes it, logs out, shows a
     * toast, broadcasts and finishes, in that order, so the broadcast goes out after
     * APPConfig.logout has run.
     */
    void showDialogForLogout() {
        final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_logout);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                APPConfig.logout(context);
                showToast("已退出登陆");
                sendOnLogout();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Broadcasts the action "com.brinevia.logout" with no extras; TabActivity's receiver matches
     * this action and calls onLogoutSuccess on each tab fragment it has created.
     */
    void sendOnLogout() {
        Intent intent = new Intent();
        intent.setAction("com.brinevia.logout");
        sendBroadcast(intent);
    }

    /**
     * The title goes under extra "data_1" and the address under "data_2", so callers and the
     * receiving screen have to agree on these two keys.
     */
    void openWebView(String title, String Url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data_1", title);
        intent.putExtra("data_2", Url);
        startActivity(intent);
    }
}

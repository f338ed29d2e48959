/*
 * Shows an invitation web page and lets the user share that same page to WeChat. onCreate reads
 * the intent extras into the title, content and shareUrl fields, then initView loads shareUrl in a
 * JavaScript-enabled WebView and hooks the share button to showDialogForShare. The dialog's two
 * buttons pass the same three fields to WXShare.ashareToWX and differ only in the timeline flag.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.wxapi.WXShare;

/**
 * Invitation page. Extras: "data_1" title, "data_2" base URL, "data_3" share id, "data_4" content.
 * The page shown and shared is the base URL followed by "/id/" and the share id.
 */
public class WebViewShareActivity extends BaseActivity {

    /**
     * Filled once in onCreate before initView runs, and read again whenever a share button in the
     * dialog is clicked.
     */
    String title;
    String content;
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_share);
        hasBackButton = true;
        title = getIntent().getStringExtra("data_1");
        // The extras are joined with "/id/" between them, so base "B" with share id "42" gives
        // "B/id/42".
        shareUrl = getIntent().getStringExtra("data_2") + "/id/" + getIntent().getStringExtra("data_3");
        content = getIntent().getStringExtra("data_4");
        initView();
    }

    void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(shareUrl);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForShare();
            }
        });
    }

    /**
     * 弹出分享到微信选项：第一个按钮朋友圈，第二个按钮好友
     */
    void showDialogForShare() {
        final Dialog dialog = new Dialog(this, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_weixinshare);
        dialog.findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the share call; true picks the Moments scene in
                // WXShare.
                dialog.cancel();
                WXShare.ashareToWX(context, title, content, true, shareUrl);
            }
        });
        dialog.findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // false sends the same page to a chat instead.
                WXShare.ashareToWX(context, title, content, false, shareUrl);
            }
        });
        dialog.show();
    }
}

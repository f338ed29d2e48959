package com.brinevia.passenger.ui.activites;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinevia.passenger.R;

/**
 * Shows one web page: extra "data_1" is the title, "data_2" the URL.
 */
public class WebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        hasBackButton = true;
        initView();
    }

    void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("data_1"));
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("data_2"));
    }
}

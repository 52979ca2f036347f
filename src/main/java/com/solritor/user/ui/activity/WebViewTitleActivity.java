/*
 * Shows a titled web page taken from the title and web_url extras, with links followed inside the
 * page. The back arrow and the system back key both go through onBackPressed, which steps back
 * through the WebView's history first and leaves the screen only when that history is empty.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;

/**
 * 带标题的网页：extras "title"、"web_url"
 */
public class WebViewTitleActivity extends BaseActivity {
    private WebView webView;

    @Override
    public int getLayout() {
        return R.layout.activity_web_view_title;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // After following two links, for example, back returns to each previous page in turn
        // before the screen closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

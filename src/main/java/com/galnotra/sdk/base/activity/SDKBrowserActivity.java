package com.galnotra.sdk.base.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.base.BaseActivity;

/** Shows a web page inside the SDK (extras extra_url, extra_title, extra_orientation). */
public class SDKBrowserActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("extra_orientation")) {
            setRequestedOrientation(getIntent().getIntExtra("extra_orientation", -1));
        }
        String title = getIntent().getStringExtra("extra_title");
        if (title != null) {
            setTitle(title);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("extra_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

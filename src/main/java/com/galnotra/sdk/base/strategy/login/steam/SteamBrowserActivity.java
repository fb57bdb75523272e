/*
 * Shows a JavaScript-enabled WebView loaded with the extra_url page and watches each navigation it
 * is about to follow. The first URL that contains the path extra is not shown in the view. It is
 * fetched once with a Volley GET, and the activity then finishes with RESULT_OK. On success the
 * result carries the response body under steam_response; on a network error it is an Intent
 * without that extra.
 */
package com.galnotra.sdk.base.strategy.login.steam;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.core.RequestQueueManager;

/**
 * The page where the player signs in with Steam (extra_url). When the page sends the browser to
 * the server's redirect result (the extra path), that result's body is the activity's result under
 * "steam_response"; going back cancels.
 */
public class SteamBrowserActivity extends BaseActivity {
    /**
     * Set by the first matching URL and never cleared, so later matching navigations are still
     * kept out of the WebView but start no second request.
     */
    private boolean fetching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A substring match; with no path extra nothing is intercepted and the page
                // navigates freely.
                if (path != null && url != null && url.contains(path)) {
                    fetchResult(url);
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    private void fetchResult(String url) {
        if (fetching) {
            return;
        }
        fetching = true;
        RequestQueueManager.getInstance(this).addToQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                setResult(RESULT_OK, new Intent().putExtra("steam_response", body));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }));
    }
}

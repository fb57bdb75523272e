package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.common.util.LLog;

import java.net.URISyntaxException;

public class WebViewClientDelegate extends WebViewClient {
    public static final String TAG = WebViewClientDelegate.class.getSimpleName();

    public WebViewClient delegate;

    public WebViewClient getDelegate() {
        return this.delegate;
    }

    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // No super call here, so without a delegate this callback does nothing.
        if (this.delegate != null) {
            this.delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onPageFinished(WebView webView, final String url) {
        super.onPageFinished(webView, url);
        
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        }

        // flush exists from API 21; older releases fall back to CookieSyncManager.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onPageStarted(WebView webView, final String url, final Bitmap bitmap) {
        // The prefix test also admits https; any other scheme is stopped, and the delegate never
        // hears of it.
        if (url != null && url.startsWith("http")) {
            super.onPageStarted(webView, url, bitmap);
            if (delegate != null) {
                delegate.onPageStarted(webView, url, bitmap);
            }
        } else {
            webView.stopLoading();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (delegate != null) {
            delegate.onReceivedError(webView, errorCode, description, failingUrl);
        }
        LLog.e(TAG, "received error: " + errorCode + ", desc: " + description);

    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        // The delegate gets the first chance to consume the key; otherwise the default decides.
        if (delegate != null && delegate.shouldOverrideKeyEvent(webView, keyEvent)) {
            return true;
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (delegate != null) {
            // The delegate's answer is ignored; the checks below alone decide the return value.
            delegate.shouldOverrideUrlLoading(webView, url);
        }

        if (url != null && url.startsWith("http")) {
            // Returning false lets the WebView load http and https URLs itself.
            return false;
        }

        if (url != null && url.startsWith("intent://")) {
            try {
                Context context = webView.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // Once the category is added and the component and selector are cleared, the
                    // intent can only resolve to activities that accept browsable, implicitly
                    // matched intents.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    webView.stopLoading();
                    PackageManager packageManager = context.getPackageManager();
                    // MATCH_DEFAULT_ONLY limits resolution to activities that would accept the
                    // intent through startActivity.
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        // With no app to handle it, the browser_fallback_url extra carried by the
                        // link is loaded instead, when it is an http or https URL.
                        String fallback = intent.getStringExtra("browser_fallback_url");
                        if (fallback != null && (fallback.startsWith("http://") || fallback.startsWith("https://"))) {
                            webView.loadUrl(fallback);
                        }
                    }
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Other schemes, and intent links that fail to parse, return false.
        return false;
    }
}

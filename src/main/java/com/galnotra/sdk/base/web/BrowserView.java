/*
 * The SDK's web view: a WebView with JavaScript on that tells a listener whether it is scrolled to
 * the top of its page.
 */
package com.galnotra.sdk.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class BrowserView extends WebView {
    public interface OnScrollTopListener {
        void onScrollTop(boolean scrolledToTop);
    }

    private OnScrollTopListener onScrollTopListener;

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setOnScrollTopListener(OnScrollTopListener listener) {
        onScrollTopListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollTopListener != null) {
            onScrollTopListener.onScrollTop(t == 0);
        }
    }
}

/*
 * Passes WebView navigation events to an optional listener: finished pages go to onPageLoaded and
 * URL-loading decisions go to shouldOverrideUrl. With no listener set, finished pages are ignored
 * and every URL loads in the WebView itself, because the override check returns false.
 */
package com.galnotra.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that forwards page events to a {@link PageEventListener}.
 */
public class PageEventWebViewClient extends WebViewClient {
    /**
     * Can be replaced or cleared at any time, since each callback reads it again when it runs.
     */
    public PageEventListener listener;

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onPageLoaded(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            return listener.shouldOverrideUrl(view, url);
        }

        // False tells the WebView to load the URL itself instead of treating it as handled.
        return false;
    }

    /**
     * Interface receiving callbacks when a page has loaded or a url is about to be loaded
     */
    public interface PageEventListener {
        /**
         * Called from {@link WebViewClient#onPageFinished}.
         *
         * @param view WebView
         * @param url  Loaded url
         */
        void onPageLoaded(WebView view, String url);

        /**
         * Called from {@link WebViewClient#shouldOverrideUrlLoading} to decide whether the url
         * loading is intercepted.
         *
         * @param view WebView
         * @param url  url to be loaded
         * @return should intercept
         */
        boolean shouldOverrideUrl(WebView view, String url);
    }
}

/*
 * Wraps WebChromeClient so another client can be plugged in later. Every overridden callback first
 * runs the platform default and then, if a delegate is set, hands the same arguments to it. The
 * delegate can be swapped or cleared at any time through setDelegate, and a null delegate reduces
 * each callback to the default behaviour.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 自定义的WebChrome客户端.
 * - 代理注入的WebChrome客户端.
 *
 */

public class DelegatingWebChromeClient extends WebChromeClient {
    /**
     * Null by default; every callback checks it before forwarding, so leaving it unset is allowed.
     */
    public WebChromeClient delegate;

    /**
     * 获取代理对象.
     */
    public WebChromeClient getDelegate() {
        return this.delegate;
    }

    /**
     * 设置代理对象.
     */
    public void setDelegate(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);

        if (delegate != null) {
            delegate.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);

        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * Reports what the delegate returns; with no delegate it returns false.
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

        if (delegate != null) {
            return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return false;
    }
}

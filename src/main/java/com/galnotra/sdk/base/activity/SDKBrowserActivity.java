/*
 * Inflates the browser layout and lets SdkBrowserController own the web view. It then wraps the
 * controller's existing clients in delegating ones before loading the URL, so the wrappers see the
 * page from its first request. The file chooser callback that the controller hands over is held in
 * one field until onActivityResult answers it for request 12345.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.galnotra.sdk.DelegatingWebChromeClient;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkBrowserController;
import com.galnotra.sdk.VipJsCallbackHelper;
import com.galnotra.sdk.WebViewClientDelegate;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.web.BrowserView;

/**
 * Shows a web page inside the SDK (extras extra_url, extra_title, extra_orientation) through
 * SdkBrowserController; its clients sit behind the SDK's wrappers (http(s) only, intent:// links
 * handed to apps) and the page reaches the VIP bridge. A page's file input gets the file chosen
 * for request 12345, or null when the chooser is cancelled.
 */
public class SDKBrowserActivity extends BaseActivity {
    public SdkBrowserController controller;
    private ValueCallback<Uri[]> fileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("extra_orientation")) {
            // This runs after BaseActivity has applied the game-wide orientation, so this extra
            // wins over that setting.
            setRequestedOrientation(getIntent().getIntExtra("extra_orientation", -1));
        }
        View content = View.inflate(this, R.layout.lilith_sdk_browser, null);
        setContentView(content);
        controller = new SdkBrowserController(this, content);
        controller.setTitle(getIntent().getStringExtra("extra_title"));
        controller.setFileChooserListener(callback -> fileCallback = callback);
        BrowserView webView = controller.getWebViewInstance();
        WebViewClientDelegate client = new WebViewClientDelegate();
        // The old client is read before the new one is set, so the delegate keeps the controller's
        // behaviour instead of pointing at the wrapper itself.
        client.setDelegate(webView.getWebViewClient());
        webView.setWebViewClient(client);
        DelegatingWebChromeClient chromeClient = new DelegatingWebChromeClient();
        chromeClient.setDelegate(webView.getWebChromeClient());
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(VipJsCallbackHelper.getInstance(), VipJsCallbackHelper.getJsInterfaceName());
        controller.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12345 && fileCallback != null) {
            Uri chosen = resultCode == RESULT_OK && data != null ? data.getData() : null;
            // A cancelled chooser, a failed result or a null Uri all answer null. The field is
            // then cleared so a later result for 12345 cannot answer the same callback twice.
            fileCallback.onReceiveValue(chosen == null ? null : new Uri[]{chosen});
            fileCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, and the screen closes only when there is none.
        if (!controller.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        controller.destroy();
        super.onDestroy();
    }
}

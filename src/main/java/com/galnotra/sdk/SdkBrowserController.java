/*
 * Runs an in-app web page inside a layout the caller supplies. It inserts a BrowserView into the
 * container, wires up the header, progress bar, title and error panel, and follows load state
 * through WebViewClient and WebChromeClient callbacks. loadUrl and loadUrlClearHistory record the
 * target URL, onPageStarted resets per-load flags, onReceivedError marks the load failed so
 * onPageFinished leaves the error panel up, and Retry reloads the page. Callers watch navigation
 * and file-chooser requests through the two listener interfaces and must call destroy to release
 * the web view.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnotra.sdk.base.web.BrowserView;
import com.galnotra.sdk.common.util.LLog;

public class SdkBrowserController {
	public static final String TAG = "SDKBrowser";
	public LinearLayout webContainer;
	public BrowserView webView;
	public View headerView;
	public View errorLayout;
	public TextView errorMessageView;
	public ProgressBar progressBar;
	public String title;
	public String currentUrl;
	public TextView titleView;
	public UrlLoadListener urlListener;
	public FileChooserListener fileChooserListener;
	public boolean loadRedirected = false;
    public boolean urlOverridden = false;
	/**
	 * Set by onReceivedError and cleared when the next page starts; while set it keeps the error
	 * panel up through onPageFinished and routes page titles into the error message.
	 */
	public boolean hasLoadError;
	/**
	 * One-shot request: loadUrlClearHistory sets it and the next onPageFinished uses it and clears
	 * it, so history is wiped once for that load only.
	 */
	public boolean shouldClearHistory = false;
	public Activity activity;

	public SdkBrowserController(Context context, View containerView) {
		// A context that is not an Activity leaves activity null, which later turns off the file
		// chooser.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		headerView = containerView.findViewById(R.id.layout_header);
		errorLayout = containerView.findViewById(R.id.layout_error);
		errorMessageView = errorLayout.findViewById(R.id.tv_error_msg);
		Button errorRetryBtn = errorLayout.findViewById(R.id.btn_retry);
		titleView = containerView.findViewById(R.id.tv_title);
		
		// The web view is built in code rather than inflated and stretched to fill the container;
		// a failure here ends the construction.
		try {
			webContainer = containerView.findViewById(R.id.container_webview);
			webView = new BrowserView(context);
			webView.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			webContainer.addView(webView);
		} catch (Exception e) {
			throw new IllegalStateException("web view could not be created", e);
		}
		progressBar = containerView.findViewById(R.id.view_loading_progress);
		// A max of 100 matches the WebChromeClient progress values, which run from 0 to 100.
		progressBar.setMax(100);
		
		titleView.setText(DialogFactory.getRegionString(context, SdkRuntime.getInstance().isForeign(), "lilith_sdk_abroad_connecting", "lilith_sdk_domestic_loading"));
		errorMessageView.setText(DialogFactory.getRegionString(context, SdkRuntime.getInstance().isForeign(), "lilith_sdk_abroad_err_connection", "lilith_sdk_domestic_err_connection"));
		errorRetryBtn.setText(DialogFactory.getRegionString(context, SdkRuntime.getInstance().isForeign(), "lilith_sdk_abroad_retry", "lilith_sdk_domestic_retry"));
		
		webView.setOnScrollTopListener(scrolledToTop -> {
		});
		
		errorRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetryClick(v);
			}
		});
		setupWebViewClients();
	}

	private void setErrorLayoutVisibility(final int visibility) {
		errorLayout.setVisibility(visibility);
	}

	/**
	 * With no URL recorded there is nothing to reload, so the error panel stays up; otherwise it
	 * is hidden and the current page reloads.
	 */
	private void onRetryClick(View v) {
		if (currentUrl == null) {
			setErrorLayoutVisibility(View.VISIBLE);
			return;
		}
		setErrorLayoutVisibility(View.GONE);
		webView.reload();
	}

	/**
	 * Detaches the view from its container before clearing its state and destroying it, and does
	 * nothing if the view was never created; exceptions are printed, not thrown.
	 */
	public void destroy() {
		if (webView == null) {
			return;
		}
		try {
			webContainer.removeAllViews();
			webView.clearHistory();
			webView.clearCache(true);
			// clear the tag
			webView.setTag(null);
			webView.clearFormData();
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void setUrlListener(UrlLoadListener listener) {
        this.urlListener = listener;
    }
    public void setFileChooserListener(FileChooserListener listener) {
        this.fileChooserListener = listener;
    }
    public void loadUrl(String url){
        if (url != null) {
            currentUrl = url;
            webView.loadUrl(url);
        }
    }
    /**
     * Unlike loadUrl, exceptions from the load are caught and printed.
     */
    public void loadUrlClearHistory(boolean clear, String url){
        if (url != null) {
            try {
                shouldClearHistory = clear;
                currentUrl = url;
                webView.loadUrl(url);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public String getTitle() {
        return title;
    }
    /**
     * A null title is ignored; a non-null one also stops onReceivedTitle from overwriting the
     * title view unless the load fails.
     */
    public void setTitle(String title){
        if(title != null) {
            titleView.setText(title);
            this.title = title;
        }
    }
    public String getCurrentUrl() {
        return currentUrl;
    }
    public BrowserView getWebViewInstance() {
        return webView;
    }
    /**
     * Returns true when it used up a back step and false when there is no history, so the caller
     * can handle back itself.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
	public interface UrlLoadListener {
        void onUrlLoading(WebView view, String url);
    }
    public interface FileChooserListener {
        void onFileChooserRequested(ValueCallback<Uri[]> callback);
    }
	public void setupWebViewClients() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!hasLoadError) {
					setErrorLayoutVisibility(View.GONE);
				}

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// History is cleared once the new page has finished loading, so the page it replaces
				// is gone from it too, and the flag is dropped so later pages keep their history.
				if (shouldClearHistory) {
					webView.clearHistory();
					shouldClearHistory = false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only URLs starting with "http", which covers https, are recorded, so other
				// schemes such as about: or file: do not replace the retry target.
				if (url.startsWith("http")) {
					currentUrl = url;
				}
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				hasLoadError = false;
				loadRedirected = false;
                urlOverridden = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.INVISIBLE);
				hasLoadError = true;
				setErrorLayoutVisibility(View.VISIBLE);
			}

			// The listener only observes; the return value is still the default WebViewClient
			// decision, so the listener cannot cancel the navigation.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LLog.d(TAG, "shouldOverrideUrlLoading: url = " + url);
				if (urlListener != null) {
					urlListener.onUrlLoading(view, url);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is shown only when no title was set through setTitle or when the
				// load failed; on failure it also replaces the error message.
				if (hasLoadError || SdkBrowserController.this.title == null) {
					titleView.setText(title);
				}
				if (hasLoadError) {
					errorMessageView.setText(title);
				}
			}

			// Choosing a file needs API 21, an Activity and a file chooser listener. Then the
			// listener gets the callback, the chooser intent starts for a result with request code
			// 12345, and true tells the web view that the callback was taken; otherwise false.
			@Override
			public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
					final FileChooserParams fileChooserParams){
				if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					if(activity != null) {
						if(fileChooserListener != null){
							fileChooserListener.onFileChooserRequested(filePathCallback);
						}else{
							LLog.e(TAG, "uploadMessageCallback is null");
							return false;
						}
						Intent intent = fileChooserParams.createIntent();
						activity.startActivityForResult(intent, 12345);
						return true;
					}
				}
				LLog.e(TAG, "mActivity is null");
				return false;
			}
		});
	}
}

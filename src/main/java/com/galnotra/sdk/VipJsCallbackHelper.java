/*
 * A singleton bridge that a WebView can expose under the name returned by getJsInterfaceName. When
 * page script calls getParamString, both strings go to every registered callback.
 */
package com.galnotra.sdk;

import android.webkit.JavascriptInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VipJsCallbackHelper
{
	public static final VipJsCallbackHelper INSTANCE = new VipJsCallbackHelper();
	/**
	 * Keyed by an id the caller picks. Adding the same id again replaces the earlier callback, and
	 * removeCallback drops it.
	 */
	public Map<String, ParamCallback> callbacks = new ConcurrentHashMap<>();

	public static VipJsCallbackHelper getInstance()
	{
		return INSTANCE;
	}

	public static String getJsInterfaceName()
	{
		return "LilithVipJavascriptCallbackHelper";
	}

	public void addCallback(String id, ParamCallback callback)
	{
		this.callbacks.put(id, callback);
	}

	@JavascriptInterface
	public void getParamString(String paramString1, String paramString2)
	{
		// Invoked on the WebView's JavaScript bridge thread, not necessarily the main thread.
		// Callbacks fire in the map's iteration order, which is unspecified; callbacks added or
		// removed meanwhile, even by a callback itself, do not break the iteration.
		for (String id : this.callbacks.keySet())
		{
			ParamCallback callback = this.callbacks.get(id);
			if (callback != null) {
				callback.onResult(paramString1, paramString2);
			}
		}
	}

	public void removeCallback(String id)
	{
		this.callbacks.remove(id);
	}

	public static abstract interface ParamCallback
	{
		public abstract void onResult(String paramString1, String paramString2);
	}
}

/*
 * Looks up an IPv6 address from a configured URL and saves it in preferences. startIpv6Check picks
 * the interface name stored under command 331, and checkIpv6 posts the work to the proto thread
 * only when both the URL and the name are non-empty. requestIpv6Address then sends an HTTPS
 * request and stores the data.ip field of the JSON reply under ip_v6. onResult does nothing.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.Map;

import org.json.JSONObject;

public class IPv6Handler extends BaseHandler {
	public static final String TAG = "IPv6Handler";

	@Override
	public void onResult(final int what, final Map<String, String> params, Bundle requestExtra, boolean success, int errCode, JSONObject data) {

	}

	private void checkIpv6(final String interfaceName) {
		final String ipv6Url = SdkRuntime.getInstance().getConfigParms().getIpv6Url();
		if (!TextUtils.isEmpty(ipv6Url) && !TextUtils.isEmpty(interfaceName)) {

			SdkRuntime.getInstance().getThreadManager().getProtoThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					requestIpv6Address(ipv6Url, interfaceName);
				}
			});
		}
	}

	private void requestIpv6Address(String ipv6Url, final String interfaceName) {
		try {
			final int port = 443;
			String jointIpv6Url = ipv6Url.replaceAll("https://", "").replaceAll("http://", "");
			SdkRuntime.getInstance().getHttpsEngine().request(jointIpv6Url, port, interfaceName, null, null, new HttpClient.HttpCallback() {
				@Override
				public void onError(int error, Exception e, Bundle extra) {
					LLog.re(TAG, "ipv6 failed error = " + error);
				}

				@Override
				public void onSuccess(int requestCode, String result, Bundle extra) {
					LLog.d(TAG, "onSuccess: " + result);
					try {
						if (TextUtils.isEmpty(result)) return;
						JSONObject jsonObject = new JSONObject(result);
						jsonObject = jsonObject.optJSONObject("data");
						if (jsonObject != null) {
							String ip = jsonObject.optString("ip");
							// A missing ip field stores an empty string and overwrites any earlier
							// value; commit writes synchronously on the callback's thread.
							SdkRuntime.getInstance().getPreferences("IPv6", Context.MODE_PRIVATE)
									.edit().putString("ip_v6", ip).commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startIpv6Check() {
		String interfaceName = Constants.HttpsConstants.CMD_FILE_MAP.get(331);
		checkIpv6(interfaceName);
	}
}

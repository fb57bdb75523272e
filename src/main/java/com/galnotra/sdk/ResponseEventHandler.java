/*
 * Routes code 319 updates to onResponse on success or to onResponseMap on failure, reading the
 * success flag from element 0.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

public class ResponseEventHandler extends UpdateDispatcher {
	public void onResponse(JSONObject jData) {

	}

	public void onResponseMap(Map<String, String> params, int cmdId) {

	}

	@Override
	public void onUpdate(int code, Object[] s) {
		if (code != EnvInfoHandler.CMD_ENV_INFO) return;
		if (s == null) return;
		if (s.length >= 3) {
			boolean success = (boolean) s[0];
			if (success) {
				onResponse(s.length > 3 ? (JSONObject) s[3] : null);
			} else {
				// A non-Map element 1, including null, still triggers the failure hook, with null
				// params and the command id from element 2.
				if (s[1] instanceof Map) {
					onResponseMap((Map<String, String>) s[1], (Integer) s[2]);
				} else {
					onResponseMap(null, (Integer) s[2]);
				}
			}
		}
	}
}

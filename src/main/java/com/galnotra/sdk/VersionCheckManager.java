/*
 * Runs one cached version check and reports it to a single listener. When idle, queryVersion
 * starts a check by asking handler 10 to send its request. The response comes back through the SDK
 * event center to callback, which onCreate registered for type 0, and becomes a VersionInfo or an
 * error. State goes idle, processing, then success or failed; later queries replay the stored
 * result, and both response paths unregister callback, so only the first response after onCreate
 * is handled.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LLog;

import java.util.Map;

import org.json.JSONObject;

public class VersionCheckManager extends BaseServiceModule {
	public static final String TAG = "VersionCheckManager";
	public static final int STATE_IDLE = 0;
	public static final int STATE_PROCESSING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILED = 3;

	/**
	 * volatile for unlocked reads; every write comes from a synchronized method.
	 */
	public volatile int state;
	public int errorCode;
	public String errorMessage;
	public VersionInfo versionInfo;
	/**
	 * Only the listener from the latest queryVersion call; a replaced listener no longer receives
	 * results.
	 */
	public VersionCheckListener listener;

	public ResponseEventHandler callback = new ResponseEventHandler() {
		@Override
		public void onResponseMap(Map<String, String> json, int errCode) {
			// Error path: records errCode with no message, notifies the listener and stops
			// listening.
			setError(errCode, null);
			SdkRuntime.getInstance().unregisterListener(callback);
		}

		@Override
		public void onResponse(JSONObject json) {
			// Absent fields fall back to false for flags, null for strings and -1 for
			// eula_version; a present field of the wrong type yields the opt* default rather than
			// throwing.
			LLog.d(TAG, "onSuccess: ");
			boolean upgrade = json.has("upgrade") ? json
					.optBoolean("upgrade") : false;
			boolean notify = json.has("notify") ? json.optBoolean("notify")
					: false;
			String msg = json.has("msg") ? json.optString("msg") : null;
			String url = json.has("url") ? json.optString("url") : null;
			boolean activateCode = json.has("is_code_necessary") ? json
					.optBoolean("is_code_necessary") : false;
			String queryActivateCodeUrl = json.has("code_url") ? json
					.optString("code_url") : null;
			long eulaVersion = json.has("eula_version") ? json
					.optLong("eula_version") : -1l;
			VersionInfo info = new VersionInfo();
			info.upgrade = upgrade;
			info.notifyUser = notify;
			info.msg = msg;
			info.url = url;
			info.activateCode = activateCode;
			info.queryActivateCodeUrl = queryActivateCodeUrl;
			info.eulaVersion = eulaVersion;
			setVersionInfo(info);
			SdkRuntime.getInstance().unregisterListener(callback);
		}
	};

	private void setState(int state) {
		this.state = state;
	}

	/**
	 * Stores the failure and notifies the current listener; queryVersion later replays the same
	 * code and message.
	 */
	private synchronized void setError(int errCode, String errorMessage) {
		setState(STATE_FAILED);
		this.errorCode = errCode;
		this.errorMessage = errorMessage;
		VersionCheckListener listener = getListener();
		if (listener != null) {
			listener.onError(errCode, errorMessage);
		}
	}

	private synchronized void setVersionInfo(VersionInfo info) {
		setState(STATE_SUCCESS);
		this.versionInfo = info;
		VersionCheckListener listener = getListener();
		if (listener != null) {
			listener.onVersionReady(info);
		}
	}

	private VersionCheckListener getListener() {
		return listener;
	}

	/**
	 * Called from onCreate; unlike markProcessing it leaves state IDLE, so the next queryVersion
	 * starts a check.
	 */
	private synchronized void resetToIdle() {
		setState(STATE_IDLE);
		this.versionInfo = null;
		this.errorCode = 0;
		this.errorMessage = null;
	}

	private synchronized void markProcessing() {
		setState(STATE_PROCESSING);
		this.versionInfo = null;
		this.errorCode = 0;
		this.errorMessage = null;
	}

	/**
	 * Marks processing before sending, so a later queryVersion gets an immediate -1 error instead
	 * of sending a second request.
	 */
	public void checkVersion() {
		LLog.d(TAG, "checkVersion: ");
		markProcessing();
		EnvInfoHandler handler = (EnvInfoHandler) SdkRuntime.getInstance()
				.getHandler(10);
		handler.requestEnvInfo();
	}

	/**
	 * Replaces the listener, then acts on state. Idle starts a check whose result reaches this
	 * listener later, and processing answers -1 with "STATE_PROCESSING" at once. Success or failed
	 * replays the stored outcome immediately. A null listener is ignored and leaves the state
	 * alone.
	 */
	public synchronized void queryVersion(VersionCheckListener listener) {
		if (listener == null) {
			return;
		}
		this.listener = listener;
		switch (this.state) {
		case STATE_IDLE:
			checkVersion();
			break;
		case STATE_PROCESSING:
			listener.onError(-1, "STATE_PROCESSING");
			break;
		case STATE_SUCCESS:
			listener.onVersionReady(this.versionInfo);
			break;
		case STATE_FAILED:
			LLog.re(TAG, "version check failed, errcode = " + this.errorCode);
			listener.onError(this.errorCode, this.errorMessage);
			break;
		}
	}

	/**
	 * Holder filled from the version response; eulaVersion is -1 when the response omits it.
	 */
	public static class VersionInfo {
		public boolean upgrade;
		public boolean notifyUser;
		public boolean activateCode;
		public String msg;
		public String url;
		public String queryActivateCodeUrl;
		public Long eulaVersion;

		public Long getEulaVersion() {
			return eulaVersion;
		}

		public String getMsg() {
			return msg;
		}

		public String getQueryActivateCodeUrl() {
			return queryActivateCodeUrl;
		}

		public String getUrl() {
			return url;
		}

		public boolean getActivateCode() {
			return activateCode;
		}

		public boolean isNotifyUser() {
			return notifyUser;
		}

		public boolean isUpgrade() {
			return upgrade;
		}

		@Override
		public String toString() {
			return "{" + "upgrade=" + upgrade + ", notify=" + notifyUser
					+ ", activateCode=" + activateCode + ", msg='" + msg + '\''
					+ ", url='" + url + '\'' + ", queryActivateCodeUrl='"
					+ queryActivateCodeUrl + '\'' + ", eulaVersion="
					+ eulaVersion + '}';
		}
	}

	public interface VersionCheckListener {
		public void onVersionReady(VersionInfo info);

		public void onError(int result, String msg);
	}

	/**
	 * Resets to idle and registers callback for event type 0; onDestroy only unregisters it and
	 * keeps any stored result.
	 */
	@Override
	public void onCreate() {
		LLog.d(TAG, "onCreate: ");
		resetToIdle();
		SdkRuntime.getInstance().registerListenerOnType(callback,
				UpdateDispatcher.TYPE_MAIN_THREAD_ASYNC);
	}

	@Override
	public void onDestroy() {
		SdkRuntime.getInstance().unregisterListener(callback);
	}
}

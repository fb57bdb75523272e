/*
 * Runs a Steam login as a login strategy. It asks the module registered under handler 29 for a
 * login URL and opens that URL in SteamBrowserActivity for a result. The returned JSON is then
 * turned into a success flag and code reported through onLoginResult. Two observers registered
 * with SdkRuntime drive the flow. loginObserver receives the outcome of the URL request and then
 * unregisters itself. activityObserver, registered in the constructor, receives the browser's
 * activity result and unregisters when the activity is destroyed. Every result carries
 * resultParams, which holds the pre-login data plus player_id and pass after a success.
 */
package com.galnotra.sdk.base.strategy.login.steam;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.DialogFactory;
import com.galnotra.sdk.EventDataDispatcher;
import com.galnotra.sdk.LifeCycleDispatcher;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SteamLoginModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SteamLoginStrategy extends BaseLoginStrategy {
    public static final String TAG = "SteamLoginStrategy";

    /**
     * Passed to startActivityForResult; activityObserver ignores results with any other request
     * code.
     */
    public static final int REQUEST_CODE_STEAM  = 10003;

    /**
     * Shared by every result path. Entries accumulate across calls and are never removed in this
     * class.
     */
    public final HashMap<String, String> resultParams = new HashMap<>();

    public LifeCycleDispatcher activityObserver;

    public SteamLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.LoginCallback callBack) {
        super(activity, loginType, callBack);
        LLog.d(TAG, "init: ");

        // With a null activity no observer is registered, so a browser result could never reach
        // handleLoginResult.
        if (activity != null) {
            activityObserver = new LifeCycleDispatcher(activity.getClass().getName()) {
                @Override
                public void onDestroy() {
                    super.onDestroy();
                    SdkRuntime.getInstance().unregisterListener(this);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    if(requestCode == REQUEST_CODE_STEAM) {
                        LLog.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
                        // Result codes other than canceled and OK produce no login callback at
                        // all.
                        if(resultCode == Activity.RESULT_CANCELED) {
                            // -20: cancelled by the user
                            onLoginResult(false, ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED, resultParams);
                        } else if(resultCode == Activity.RESULT_OK) {
                            handleLoginResult(data);
                        }
                    }
                }
            };
            SdkRuntime.getInstance().registerListener(activityObserver);
        }
    }

    /**
     * Parses the "steam_response" extra as JSON and takes its code from result.code. Code 0 counts
     * as success, and data.pass and data.player_id are copied into resultParams. For example,
     * {"result":{"code":0},"data":{"pass":"p","player_id":"7"}} reports success with code 0. A
     * missing response, an unparsable response or a missing field throws and reports 10026502; a
     * null intent reports 10026500.
     */
    private void handleLoginResult(Intent data) {
        if(data != null) {
            String response = data.getStringExtra("steam_response");
            // the response carries the login pass, so only its presence is logged
            LLog.reportTraceLog(TAG, "handleSteamLoginResult: response received = " + (response != null));
            try {
                JsonObject resp = JsonParser.parseString(response).getAsJsonObject();
                LLog.d(TAG, "handleSteamLoginResult: result = " + resp.get("result"));
                int respCode = 10026500;
                JsonObject result = resp.get("result").getAsJsonObject();
                if(result != null) {
                    respCode = result.get("code").getAsInt();
                }
                boolean isSuccess = false;
                if(respCode == 0) {
                    isSuccess = true;

                    JsonObject responseData = resp.get("data").getAsJsonObject();
                    String pass = responseData.get("pass").getAsString();
                    String playerId = responseData.get("player_id").getAsString();

                    resultParams.put("player_id", playerId);
                    resultParams.put("pass", pass);
                }

                // A non-zero code from the response is passed through unchanged as the error code.
                onLoginResult(isSuccess, respCode, resultParams);
            } catch (Exception e) {
                LLog.re(TAG, "handleSteamLoginResult: fail", e);
                onLoginResult(false, 10026502, resultParams);
            }
        } else {
            onLoginResult(false, 10026500, resultParams);
        }
    }

    @Override
    public View getView(int res) {
        return null;
    }

    /**
     * Registered in doPreLogin just before the URL request. Both callbacks unregister it first, so
     * each request produces a single outcome.
     */
    public final EventDataDispatcher loginObserver = new EventDataDispatcher() {
        @Override
        public void onFail(Map<String, String> oldParas, int errorCode) {
            super.onFail(oldParas, errorCode);
            SdkRuntime.getInstance().unregisterListener(this);
            LLog.d(TAG, "onFail: errCode = " + errorCode);
            onLoginResult(false, errorCode, resultParams);
        }

        @Override
        public void onSuccess(Map<String, String> oldParas, JSONObject data) {
            super.onSuccess(oldParas, data);
            SdkRuntime.getInstance().unregisterListener(this);
            LLog.d(TAG, "onSuccess: data = " + data + ", observer = " + this);
            startWebLogin(data);
        }
    };

    /**
     * Opens the URL from the response's "url" field in SteamBrowserActivity, passing it the
     * redirect result path to watch for. Without an activity or response data it reports 10026500;
     * an exception while starting reports 10026501.
     */
    private void startWebLogin(JSONObject data) {
        try {
            if(getActivity() != null && data != null) {
                String url = data.optString("url");
                Intent intent = new Intent(getActivity(), SteamBrowserActivity.class);
                intent.putExtra("extra_url", url);
                intent.putExtra("path", "/v2/api/sdk/account/login_redirect_result");
                LLog.reportTraceLog(TAG, "startSteamLoginWebActivity: " + url);
                getActivity().startActivityForResult(intent, REQUEST_CODE_STEAM);
            } else {
                onLoginResult(false, 10026500, resultParams);
            }
        } catch (Exception e) {
            LLog.re(TAG, "startSteamLoginWebActivity fail", e);
            onLoginResult(false, 10026501, resultParams);
        }
    }

    /**
     * Shows an error dialog for a failed login on the current activity; it does nothing when there
     * is no activity.
     */
    private void showError(int errCode) {
        Activity activity = getActivity();
        // no error is shown for a user cancel (-20)
        if (activity == null || errCode == ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED) {
            return;
        }
        DialogFactory.showError(activity, errCode);
    }

    @Override
    public void doPreLogin(Map<String, String> dataMap) {
        LLog.d(TAG, "doPreLogin: ");

        if(dataMap != null) {
            resultParams.putAll(dataMap);
        }
        if (getActivity() == null) {
            onLoginResult(false, 10026500, resultParams);
            return;
        }
        // The observer is registered before the request is made, so the response cannot arrive
        // while nothing is listening.
        SdkRuntime.getInstance().registerListener(loginObserver);
        ((SteamLoginModule)SdkRuntime.getInstance().getHandler(SteamLoginModule.HANDLER_ID)).requestLoginUrl();
    }

    @Override
    public void onLoginResult(boolean isSuccess, int errorCode, Map<String, String> dataMap) {
        LLog.reportTraceLog(TAG, "success = " + isSuccess + ", errorCode = " + errorCode);
        if (!isSuccess && showErrorTip) {
            new Handler(Looper.getMainLooper()).post(() -> showError(errorCode));
        }
        super.onLoginResult(isSuccess, errorCode, dataMap);
    }

}

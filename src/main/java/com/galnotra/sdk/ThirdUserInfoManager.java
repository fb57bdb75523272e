/*
 * Fetches the player's linked third-party account profiles and announces the outcome as a type 53
 * broadcast. requestThirdUserInfo hands the request to the handler in slot 24, and
 * userInfoCallback turns the JSON reply into a list of ThirdSocialUserInfo. onCreate registers
 * that callback on listener type 0 and onDestroy removes it. Every callback path ends in
 * notifyThirdUserInfoResult, which carries a success flag, a result code and either the list or
 * null.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.model.ThirdSocialUserInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdUserInfoManager extends BaseServiceModule {

    public static final String TAG = "ThirdUserInfoManager";

    /**
     * Each path in this callback sends exactly one broadcast. A null response, a missing
     * "third_party_info" key, a null entry or any parse exception gives -2. An empty array or an
     * onFailure gives -1. Only a fully parsed array gives 0 with the list.
     */
    public final JsonCallback userInfoCallback = new JsonCallback() {
        @Override
        public void onSuccess(JSONObject obj) {
            List<ThirdSocialUserInfo> thirdSocialUserList = new ArrayList<>();
            try {
                LLog.reportTraceDebugLog(TAG, "onSuccess: " + obj);
                if (obj != null && obj.has("third_party_info")) {
                    JSONArray mJsonArray = obj.getJSONArray("third_party_info");
                    if (mJsonArray != null && mJsonArray.length() > 0) {
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject jsonObject = mJsonArray.getJSONObject(i);
                            if (null == jsonObject) {
                                notifyThirdUserInfoResult(ThirdUserInfoManager.this, false, -2, null);
                                return;
                            }
                            // getString and getInt throw when a key is absent, and the catch below
                            // then reports -2 for the whole reply. For example, with three entries
                            // where the second has no "email", no partial list is sent.
                            String iconUrl = jsonObject.getString("avatar");
                            String nickName = jsonObject.getString("name");
                            String email = jsonObject.getString("email");
                            int bindType = jsonObject.getInt("bind_type");
                            ThirdSocialUserInfo thirdSocialUserInfo = new ThirdSocialUserInfo(iconUrl, nickName, email, bindType);
                            thirdSocialUserList.add(thirdSocialUserInfo);
                        }
                        notifyThirdUserInfoResult(ThirdUserInfoManager.this, true, 0, thirdSocialUserList);
                    } else {
                        notifyThirdUserInfoResult(ThirdUserInfoManager.this, false, -1, null);
                    }
                } else {
                    notifyThirdUserInfoResult(ThirdUserInfoManager.this, false, -2, null);
                }
            } catch (Exception e) {
                notifyThirdUserInfoResult(ThirdUserInfoManager.this, false, -2, null);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            notifyThirdUserInfoResult(ThirdUserInfoManager.this, false, -1, null);
        }
    };


    // result codes: 0 success, -1 request failed or no entries, -2 malformed response
    public static void notifyThirdUserInfoResult(ThirdUserInfoManager thirdUserInfoManager, boolean success, int resultCode, List data) {
        // This static wrapper lets the anonymous callback reach the instance's private broadcast
        // method through ThirdUserInfoManager.this.
        thirdUserInfoManager.sendThirdUserInfoBroadcast(success, resultCode, data);
    }

    /**
     * The list passed here is always either the ArrayList built in the callback or null, so the
     * Serializable cast holds. Receivers must handle a null "third_userinfo_list" whenever success
     * is false.
     */
    private void sendThirdUserInfoBroadcast(boolean success, int resultCode, List<ThirdSocialUserInfo> thirdSocialUserInfoList) {
        Intent intent = new Intent(
                Constants.BroadcastConstants.getRequiredAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", 53);
        intent.putExtra("success", success);
        intent.putExtra("code", resultCode);
        intent.putExtra("third_userinfo_list", (Serializable) thirdSocialUserInfoList);
        SdkRuntime.getInstance().sendBroadcast(intent);
    }


    public void requestThirdUserInfo() {
        // The handler is looked up by slot 24 and cast directly, so that slot must hold a
        // ThirdUserInfoRequester. Nothing is returned here; the outcome is produced by
        // userInfoCallback.
        ThirdUserInfoRequester requester = (ThirdUserInfoRequester) SdkRuntime.getInstance().getHandler(24);
        requester.requestThirdUserInfo();
    }

    @Override
    public void onCreate() {
        // The callback must be registered before a request is made, or the reply has no listener
        // to turn it into a broadcast.
        SdkRuntime.getInstance().registerListenerOnType(userInfoCallback, 0);
    }

    @Override
    public void onDestroy() {
        // This undoes the registration in onCreate, so the same callback object must be passed to
        // both calls.
        SdkRuntime.getInstance().unregisterListener(userInfoCallback);
    }
}

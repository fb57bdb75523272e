/*
 * Routes update 1 to the login hooks and update 9 to the bind hooks, chosen by the Boolean in
 * extras[0]. The hooks are empty by default and are meant to be overridden, while onUpdate is
 * final so the routing cannot change. extractCredentials and buildFaceIntent are helpers a
 * subclass can call on the reply JSON.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

import org.json.JSONObject;

public class LoginResponseHandler extends UpdateDispatcher {

    public void onLoginFailed(int action, Map<String, String> attrs, JSONObject jsonResp) {
    }

    public void onLoginSucceeded(int action, Map<String, String> attrs, JSONObject jsonResp) {

    }

    public void onBindFailed(int action, Map<String, String> attrs, JSONObject jsonResp) {
    }

    public void onBindSucceeded(int action, Map<String, String> attrs, JSONObject jsonResp) {
    }


    public LoginResponseHandler() {
    }

    public void extractCredentials(Map<String, String> attrs, JSONObject jsonData, Map<String, String> credentials) {
        // Only login type 15 is handled. For any other type, or when the type cannot be parsed,
        // credentials is left untouched.
        LoginType loginType = Constants.HttpsConstants.parseLoginTypeFromAttrs(attrs);
        if(null != loginType && loginType.getLoginType() == 15) {
            String openId = null;
            String accessToken = null;
            if(jsonData != null) {
                try {
                    if (jsonData.has("data")) {
                        JSONObject loginData = jsonData.getJSONObject("data");
                        if(loginData.has("open_id")){
                            openId = loginData.optString("open_id");
                        }
                        if(loginData.has("access_token")){
                            accessToken = loginData.optString("access_token");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Both values must be non-empty before anything is written. For example, data
            // {"open_id":"a","access_token":""} adds nothing, while data
            // {"open_id":"a","access_token":"t"} puts player_id=a and pass=t.
            if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                credentials.put("player_id", openId);
                credentials.put("pass", accessToken);
            }
        }
    }

    public Intent buildFaceIntent(String firebaseTag, JSONObject jsonData) {
        // jsonData must be non-null. A tag that is absent returns null, and so does any present
        // tag other than "face_pre_apply_params".
        if (!jsonData.has(firebaseTag)) {
            return null;
        }
        Intent intent = null;
        if ("face_pre_apply_params".equals(firebaseTag)) {
            intent = new Intent();
            JSONObject obj = jsonData.optJSONObject("face_pre_apply_params");
            // When the tag holds something that is not a JSON object, an Intent with no extras is
            // still returned.
            if (obj != null) {
                intent.putExtra("face_action", obj.optString("face_action"));
                // optInt gives 0 when remaining_chance is missing or not numeric.
                intent.putExtra("remaining_chance", obj.optInt("remaining_chance"));
            }
        }
        return intent;
    }


    @Override
    public final void onUpdate(int what, Object[] extras) {
        switch (what) {
            case 1:
            case 9:
                // Wrong types or too few extras throw here and are only printed. The same catch
                // also swallows any exception thrown by the subclass's hook.
                try {
                    Boolean isSuccess = (Boolean) extras[0];
                    if (isSuccess) {
                        if (what == 1) {
                            onLoginSucceeded((int) extras[1],
                                    (Map<String, String>) extras[2],
                                    (JSONObject) extras[3]);
                        } else if (what == 9){
                            onBindSucceeded((int) extras[1],
                                    (Map<String, String>) extras[2],
                                    (JSONObject) extras[3]);
                        }
                    } else {
                        if (what == 1) {
                            onLoginFailed((int) extras[1],
                                    (Map<String, String>) extras[2],
                                    (JSONObject) extras[3]);
                        } else if (what == 9){
                            onBindFailed((int) extras[1],
                                    (Map<String, String>) extras[2],
                                    (JSONObject) extras[3]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

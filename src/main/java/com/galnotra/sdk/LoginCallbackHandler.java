/*
 * Turns update notifications of type 42 into a call to onLoginSuccess or onLoginFailed and ignores
 * every other type. Both hooks have empty bodies here, so nothing happens unless a subclass
 * overrides them.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

import org.json.JSONObject;

public class LoginCallbackHandler extends UpdateDispatcher{

    public void onLoginFailed(int errorCode, LoginType loginType){

    }

    public void onLoginSuccess(Map<String, String> lilithUserInfo, JSONObject thirdUserInfo, LoginType loginType, Map<String, String> extraInfo){

    }

    @Override
    public void onUpdate(int type, Object[] data) {
        switch (type){
            case BaseLoginStrategy.EVENT_LOGIN_FINISHED:{
                if (data == null || data.length < 3) {
                    return;
                }else{
                    // data[0] is the success flag; a null there throws on unboxing. On success,
                    // data[1] is the user map, data[3] the third-party JSON, data[4] the LoginType
                    // and data[5] the extra info. On failure, data[2] holds the error code and
                    // data[4] the LoginType. The casts are unchecked, so a wrong element type
                    // throws ClassCastException to the caller of onUpdate.
                    boolean isSuccess = ((Boolean) data[0]).booleanValue();
                    if(isSuccess){
                        Map<String, String> lilithUserInfo = (Map<String, String>) data[1];
                        JSONObject thirdUserInfo = (JSONObject) data[3];
                        LoginType loginType = (LoginType) data[4];
                        Map<String, String> extraInfo = (Map<String, String>) data[5];
                        onLoginSuccess(lilithUserInfo,thirdUserInfo,loginType,extraInfo);
                    }else{
                        int errorCode = ((Integer) data[2]).intValue();
                        LoginType loginType = (LoginType) data[4];
                        onLoginFailed(errorCode,loginType);
                    }
                }
                break;
            }
        }
    }
}

/*
 * Sends face-verification and VIP-info requests and passes responses for request codes 316, 43 and
 * 317 on to observers; other codes are dropped.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//实名认证管理器
public class CloudApiRequester extends BaseHandler {

    @Override
    public void onResult(int what, Map<String,String> params, Bundle requestParams,
                  boolean isSuccess, int errno, JSONObject response) {
        if (what == 316 ||
                what == 43 ||
                what == 317) {
            notifyObservers(what, isSuccess, errno, params, response);
        }
    }

    /**
     * 注册服务验证获取鉴权信息
     */
    public void startFaceVerification(Map<String, String> params) {
        // Copies the caller's map so the extra key added below never changes it; a null map means
        // an empty request.
        Map<String, String> requestParams = new HashMap<>();
        if (params != null) {
            requestParams.putAll(params);
        }
        int requestCode;
        // With the Vietnam switch on, code 43 is sent with no extra key; otherwise code 316 is
        // sent, with qcloud_face_app_id added when it is configured.
        if(DependencyManager.getInstance().isInfoSwitchEnabled(DebugType.TYPE_IS_VIETNAM)) {
            requestCode = 43;
        }else {
            requestCode = 316;
            String openApiFaceAppId = SdkRuntime.getInstance().getConfigParms().getFaceOpenApiAppId();
            if (!TextUtils.isEmpty(openApiFaceAppId)) {
                requestParams.put("qcloud_face_app_id", openApiFaceAppId);
            }
        }
        sendRequest(requestCode, requestParams,
                null);
    }

    /**
     * 获取 vip 信息
     */
    public void requestVipInfo(Map<String, String> params) {
        // Goes to the configured VIP host and port, passing the caller's map unchanged.
        sendHostRequest(317,
                SdkRuntime.getInstance().getConfigParms().getVipApi(),
                Constants.HttpsConstants.getVipPort(),
                params,
                null);
    }

}

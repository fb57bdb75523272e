/*
 * Turns a server reply string into an error code, an optional message and a JSONObject payload.
 * parseData picks the layout by URL: replies for paths containing "/v2/api/" are read as a result
 * object plus a data object, and others as a body that signals failure with an "error" object.
 * parseDataV2 always reads the result-plus-data layout. A reply that fails to parse gets errCode
 * 10021001, and isSuccess treats only a payload with code 0 and no message as success.
 */
package com.galnotra.sdk.base.network;

import com.galnotra.sdk.BaseHandler;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {

    public int errCode;

    public String errMsg;

    public String jsonResponse;

    public JSONObject data;

    public JSONObject result;

    public JsonResponse(String response) {
        this.jsonResponse = response;
    }

    public static final String TAG = "JsonResponse";

    /**
     * Returns null for a null response rather than a half-filled object; the raw reply is logged
     * at debug level for both layouts.
     */
    public static final JsonResponse parseData(String url, String response) {
        JsonResponse jo = null;
        if (response != null) {
            jo = new JsonResponse(response);
            if (url.contains("/v2/api/")) {
                jo = parseAbroadResponse(jo);
                LLog.d(TAG, "parseData abroad = " + url + ", response = " + response);
            } else {
                jo = parseDomesticResponse(jo);
                LLog.d(TAG, "parseData domestic = " + url + ", response = " + response);

            }
        }
        return jo;
    }

    /**
     * Unlike parseData, this never returns null. With a null reply errCode stays 0 but data is
     * null, so isSuccess is false. On a nonzero code data holds the result object itself, and a
     * missing "msg" throws and sets the parse-failure code.
     */
    public static final JsonResponse parseDataV2(String url, String response) {
        JsonResponse jo = new JsonResponse(response);
        if (jo.jsonResponse != null) {
            try {
                JSONObject jsonDatas = new JSONObject(jo.jsonResponse);
                jo.result = jsonDatas.getJSONObject("result");
                // For example, {"result":{"code":0},"data":{...}} yields data set to the inner
                // data object and errCode 0.
                if (jo.result.getInt("code") == 0) {
                    jo.data = jsonDatas.getJSONObject("data");
                    jo.errCode = 0;
                    jo.errMsg = null;
                } else {
                    jo.data = jo.result;
                    jo.errCode = jo.result.getInt("code");
                    jo.errMsg = jo.result.getString("msg");
                }
            } catch (JSONException e) {
                jo.errCode = BaseHandler.ERR_PARSE;
                jo.errMsg = null;
                e.printStackTrace();
            }
        }
        return jo;
    }

    public JSONObject getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    public JSONObject getResult() {
        return result;
    }

    /**
     * All three checks are needed, because failure paths can leave data set to the result object
     * or to the whole body, so a non-null data alone does not mean success.
     */
    public boolean isSuccess() {
        return data != null && errMsg == null && errCode == 0;
    }

    @Override
    public String toString() {
        return "JsonResponse{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", jsonResponse='" + jsonResponse + '\'' +
                ", data=" + data +
                ", result=" + result +
                '}';
    }

    public static JsonResponse parseAbroadResponse(JsonResponse response) {
        if (response != null && response.jsonResponse != null) {
            try {
                JSONObject jsonDatas = new JSONObject(response.jsonResponse);
                // the "result" object is held in data until the payload replaces it
                response.data = jsonDatas.getJSONObject("result");
                if (response.data.getInt("code") == 0) {
                    response.data = jsonDatas.getJSONObject("data");
                    response.errCode = 0;
                    response.errMsg = null;
                } else {
                    // getInt above has already read "code", so this check is always true here;
                    // only "msg" may be absent, which leaves errMsg null.
                    if (response.data.has("code")) {
                        response.errCode = response.data.getInt("code");
                    }
                    if (response.data.has("msg")) {
                        response.errMsg = response.data
                                .getString("msg");
                    }
                }
            } catch (JSONException e) {
                response.errCode = BaseHandler.ERR_PARSE;
                response.errMsg = null;
                LLog.tr(TAG, "parse abroad error", e.toString());
            }
        }
        return response;
    }

    /**
     * The whole body becomes data even on failure. For example, {"error":{"code":5,"message":"x"}}
     * gives errCode 5 and errMsg "x", while an error object without "code" leaves errCode -1 with
     * no message. Any body without an "error" key counts as success.
     */
    public static JsonResponse parseDomesticResponse(JsonResponse jo) {
        try {
            jo.data = new JSONObject(jo.jsonResponse);
            if (jo.data.has("error")) {
                jo.errCode = -1;
                jo.errMsg = null;
                JSONObject jsonError = jo.data.getJSONObject("error");
                if (jsonError != null && jsonError.has("code")) {
                    jo.errCode = jsonError.getInt("code");
                    jo.errMsg = jsonError.getString("message");
                }
            } else {
                jo.errCode = 0;
                jo.errMsg = null;
            }
        } catch (JSONException e) {
            jo.errCode = BaseHandler.ERR_PARSE;
            jo.errMsg = null;
            LLog.tr(TAG, "parse domestic error", e.toString());
        }
        return jo;
    }

}

/*
 * Posts JSON to a chat server path. The server replies {"code", "message", "data"}; a failed call
 * reports code -1 with no data.
 */
package sh.lilith.lilithchat.service.api;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import sh.lilith.lilithchat.util.net.HttpClient;
import sh.lilith.lilithchat.util.net.callback.ResponseCallback;

public class RequestApi {

    public static void post(String path, String jsonBody, final ApiCallback callback) {
        send(path, jsonBody, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject content, boolean isSuccess, int statusCode, int code, String msg) {
                callback.onResult(content, code, msg);
            }
        });
    }

    static void send(String path, String jsonBody, final ResponseCallback<JSONObject> callback) {
        HttpClient.request(path, jsonBody, new HttpClient.Callback() {
            @Override
            public void onResult(int status, byte[] body) {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(new String(body, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // not a JSON reply: reported as a failed call below
                }
                if (status != 200 || reply == null) {
                    callback.onResponse(null, false, status, -1, "request failed: " + status);
                } else {
                    callback.onResponse(reply.optJSONObject("data"), true, status, reply.optInt("code", -1), reply.optString("message"));
                }
            }
        });
    }
}

/*
 * Result of a RequestApi call: the reply's data, the server's code (0 = success) and message.
 */
package sh.lilith.lilithchat.service.api;

import org.json.JSONObject;

public interface ApiCallback {
    void onResult(JSONObject response, int code, String message);
}

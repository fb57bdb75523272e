/*
 * Profile calls to the chat server, and the local list of recently viewed users (newest first).
 * The boolean arguments' meanings are not fixed by any caller; every call goes to the server.
 */
package sh.lilith.lilithchat.service.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import sh.lilith.lilithchat.util.net.callback.ResponseCallback;

public class ProfileApi {
    public static final String RECENT_USERS_KEY = "recent_users";

    private static final Map<String, LinkedList<Long>> RECENT = new HashMap<>();

    /** Reply data: {list: [{uid}]}. */
    public static void fetchFriendUids(long uid, boolean flag1, boolean flag2, ResponseCallback<JSONObject> callback) {
        RequestApi.send("/whmp/friend.list", "{\"uid\": " + uid + "}", callback);
    }

    /** The target's profile as seen by selfUid. */
    public static void fetchUserInfo(long targetUid, long selfUid, boolean flag, ResponseCallback<JSONObject> callback) {
        RequestApi.send("/whmp/user.info", "{\"uid\": " + selfUid + ", \"target_uid\": " + targetUid + "}", callback);
    }

    /** The user's detail record. */
    public static void fetchUserDetail(long uid, boolean flag1, boolean flag2, ResponseCallback<JSONObject> callback) {
        RequestApi.send("/whmp/user.detail", "{\"target_uid\": " + uid + "}", callback);
    }

    public static synchronized void addRecentUser(String key, Long uid) {
        LinkedList<Long> users = RECENT.get(key);
        if (users == null) {
            users = new LinkedList<>();
            RECENT.put(key, users);
        }
        users.remove(uid);
        users.addFirst(uid);
    }
}

/*
 * Holds the SDK's fixed names in nested classes: broadcast actions built from the host's package
 * name, preference file names, a table from numeric request codes to server paths, the server
 * hosts and ports taken from ServerEndpoints, and a parser that turns request attributes into a
 * LoginType. The tables are static and filled when their class first loads, so nothing needs to be
 * set up before use.
 */
package com.galnotra.sdk.common.constant;

import android.content.Context;

import com.galnotra.sdk.ServerEndpoints;

import java.util.HashMap;
import java.util.Map;

/** The SDK's broadcast actions, preference file names and server paths. */
public class Constants {

    public static class BroadcastConstants {
        /** The action of the SDK's own broadcasts between its two processes. */
        public static String getRequiredAction(Context context) {
            // Example: package "com.example.game" gives "com.example.game.lilith.sdk.action". A
            // null context gives ".lilith.sdk.action", because packageOf yields an empty prefix.
            return packageOf(context) + ".lilith.sdk.action";
        }

        /** The action of the broadcasts that the game's side receives. */
        public static String getRequiredOutsideAction(Context context) {
            // Uses the same prefix rule as getRequiredAction with a different suffix, so for one
            // context the two actions always differ.
            return packageOf(context) + ".lilith.sdk.outside.action";
        }

        private static String packageOf(Context context) {
            // The null check keeps both action getters from throwing.
            return context == null ? "" : context.getPackageName();
        }
    }

    public static class SPConstants {
        public static final String SP_NAME_LAST_ACCOUNT = "lilith_sdk_last_account";
        public static final String SP_NAME_LAST_LOGINTYPE = "lilith_sdk_last_login_type";
        public static final String SP_NAME_ODD_DEVICE_RECORD = "lilith_sdk_odd_device_record";
        public static final String SP_NAME_VERSION_NOTIFY = "lilith_sdk_version_notify";
    }

    public static class HttpsConstants {
        /** The server path of each request code. */
        public static final Map<Integer, String> CMD_FILE_MAP = new HashMap<>();

        static {
            // Codes are sparse, not a range: a code not put here, such as 4, gives null from get.
            // Each code appears once, so no put overwrites another.
            CMD_FILE_MAP.put(1, "/v2/api/sdk/account/login");
            CMD_FILE_MAP.put(2, "/v2/api/sdk/account/register");
            CMD_FILE_MAP.put(3, "/v2/api/sdk/account/bind_player");
            CMD_FILE_MAP.put(6, "/v2/api/sdk/account/bind");
            CMD_FILE_MAP.put(9, "/v2/api/sdk/account/reset_login");
            CMD_FILE_MAP.put(11, "/v2/api/sdk/account/bind_third_party");
            CMD_FILE_MAP.put(12, "/v2/api/sdk/account/bind_verified");
            CMD_FILE_MAP.put(20, "/v2/api/sdk/account/dissociate");
            CMD_FILE_MAP.put(21, "/v2/api/sdk/account/association_type");
            CMD_FILE_MAP.put(22, "/v2/api/sdk/account/associate");
            CMD_FILE_MAP.put(23, "/v2/api/sdk/account/associate_by_id");
            CMD_FILE_MAP.put(24, "/v2/api/sdk/account/associate_by_player");
            CMD_FILE_MAP.put(43, "/v2/api/sdk/account/heartbeat");
            CMD_FILE_MAP.put(300, "/v2/api/sdk/account/verify_identity");
            CMD_FILE_MAP.put(301, "/v2/api/sdk/pay/alipay_account");
            CMD_FILE_MAP.put(304, "/v2/api/sdk/account/verify_captcha");
            CMD_FILE_MAP.put(312, "/v2/api/sdk/account/add_bound_type");
            CMD_FILE_MAP.put(314, "/v2/api/sdk/account/send_phone_code");
            CMD_FILE_MAP.put(316, "/v2/api/sdk/account/face_verify");
            CMD_FILE_MAP.put(317, "/v2/api/sdk/vip/info");
            CMD_FILE_MAP.put(318, "/v2/api/sdk/account/sms_token");
            CMD_FILE_MAP.put(319, "/v2/api/sdk/env/info");
            CMD_FILE_MAP.put(321, "/v2/api/sdk/pay/order");
            CMD_FILE_MAP.put(323, "/v2/api/sdk/account/query_identity");
            CMD_FILE_MAP.put(324, "/v2/api/sdk/account/bind_token");
            CMD_FILE_MAP.put(327, "/v2/api/sdk/account/bind_play_games");
            CMD_FILE_MAP.put(328, "/v2/api/sdk/account/unbind_play_games");
            CMD_FILE_MAP.put(330, "/v2/api/sdk/device/score");
            CMD_FILE_MAP.put(331, "/v2/api/sdk/ip");
            CMD_FILE_MAP.put(333, "/v2/api/sdk/pay/google/order_id");
            CMD_FILE_MAP.put(334, "/v2/api/sdk/pay/google/report");
            CMD_FILE_MAP.put(335, "/v2/api/sdk/pay/google/sync");
            CMD_FILE_MAP.put(336, "/v2/api/sdk/account/third_party_info");
            CMD_FILE_MAP.put(337, "/v2/api/sdk/account/delete");
            CMD_FILE_MAP.put(338, "/v2/api/sdk/account/steam_login_url");
            CMD_FILE_MAP.put(607, "/v2/api/sdk/pay/server_order");
            CMD_FILE_MAP.put(608, "/v2/api/sdk/pay/order_status");
        }

        public static int getPort() {
            return ServerEndpoints.GLOBAL_PORT;
        }

        /**
         * getVipPort returns the secure port constant, while getPort returns the plain global one.
         */
        public static int getVipPort() {
            return ServerEndpoints.GLOBAL_SECURE_PORT;
        }

        /**
         * The GM host and port come from the LED_ constants, separate from the global port pair.
         */
        public static String getGMHost() {
            return ServerEndpoints.LED_HOST;
        }

        public static int getGMPort() {
            return ServerEndpoints.LED_PORT;
        }

        /** The login type that a request's "type" and "auth_type" name, or null. */
        public static LoginType parseLoginTypeFromAttrs(Map<String, String> attrs) {
            try {
                // A missing auth_type maps to -1 rather than failing, so only "type" is required.
                // Example: {"type": "3"} calls parseValue(3, -1).
                String authType = attrs.get("auth_type");
                return LoginType.parseValue(Integer.parseInt(attrs.get("type")),
                        authType == null ? -1 : Integer.parseInt(authType));
            } catch (Exception e) {
                // Any failure returns null: a null map, a missing or non-numeric "type", a
                // non-numeric auth_type, or an exception inside LoginType.parseValue.
                return null;
            }
        }
    }
}

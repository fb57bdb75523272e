/*
 * Part of the backend stand-in (not rebuilt): the account paths of the SDK's login half. Register,
 * login (password, quick login per device, auto login with the last token, Steam with a ticket the
 * Steam redirect issued), the activation code an account may require (150), the app token's
 * refresh, the bind token, the quick-login reset, and the Steam sign-in pages.
 */
package com.galnotra.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {
    public static final String API = "/v2/api/sdk/account/";
    public static final int ERR_EXISTS = 10011;
    public static final int ERR_NO_USER = 10012;
    public static final int ERR_PASSWORD = 10013;
    public static final int ERR_TOKEN = 10014;
    public static final int ERR_PARAMS = 10015;
    public static final int ERR_ACTIVATION = 150;

    private AccountRoutes() {
    }

    public static void install(final BackendServer server) {
        final Accounts accounts = server.accounts;
        // Steam tickets issued by the redirect page: ticket -> Steam id, each good for one login
        final Map<String, String> steamTickets = new ConcurrentHashMap<>();
        server.route(API + "register", request -> {
            String name = request.param("player_id");
            String pass = request.param("pass");
            if (BackendServer.empty(name) || BackendServer.empty(pass)) {
                return BackendServer.fail(ERR_PARAMS, "player_id and pass are required");
            }
            if (accounts.findByName(name) != null) {
                return BackendServer.fail(ERR_EXISTS, "account exists");
            }
            Accounts.Account account = accounts.create(1);
            account.name = name;
            account.passHash = pass;
            return BackendServer.ok(new JSONObject().put("app_uid", account.appUid).put("app_token", account.token)
                    .put("uid", account.appUid).put("access_token", account.token).put("region", "SG"));
        });
        server.route(API + "login", request -> {
            int type = BackendServer.parseInt(request.param("type"));
            Accounts.Account account = null;
            boolean created = false;
            String name = request.param("player_id");
            String pass = request.param("pass");
            if (type == 0) {
                String device = request.param("android_id");
                if (BackendServer.empty(device)) {
                    return BackendServer.fail(ERR_PARAMS, "no device id");
                }
                for (Accounts.Account each : accounts.all()) {
                    if (device.equals(each.deviceId)) {
                        account = each;
                    }
                }
                if (account == null) {
                    account = accounts.create(0);
                    account.deviceId = device;
                    created = true;
                }
            } else if (type == 1) {
                account = accounts.findByName(name);
                if (account == null) {
                    return BackendServer.fail(ERR_NO_USER, "no such account");
                }
                if (pass == null || !pass.equals(account.passHash)) {
                    return BackendServer.fail(ERR_PASSWORD, "wrong password");
                }
            } else if (type == 7) {
                account = accounts.authorize(name, pass);
                if (account == null) {
                    return BackendServer.fail(ERR_TOKEN, "session expired");
                }
            } else if (type == 16) {
                String steamId = pass != null ? steamTickets.remove(pass) : null;
                if (steamId == null || !steamId.equals(name)) {
                    return BackendServer.fail(ERR_TOKEN, "bad steam ticket");
                }
                for (Accounts.Account each : accounts.all()) {
                    if (steamId.equals(each.steamId)) {
                        account = each;
                    }
                }
                if (account == null) {
                    account = accounts.create(16);
                    account.steamId = steamId;
                    created = true;
                }
            } else {
                return BackendServer.fail(ERR_PARAMS, "unknown login type " + type);
            }
            if (account.activationCode != null && !account.activationCode.equals(request.param("activation_code"))) {
                return BackendServer.fail(ERR_ACTIVATION, "activation code required");
            }
            return BackendServer.ok(loginReply(account, created));
        });
        server.route(API + "reset_login", request -> {
            Accounts.Account account = accounts.authorize(request.param("app_uid"), request.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            return BackendServer.ok(new JSONObject().put("app_token", accounts.refreshToken(account)));
        });
        server.route(API + "bind_token", request -> {
            Accounts.Account account = accounts.authorize(request.param("app_uid"), request.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            return BackendServer.ok(new JSONObject().put("app_uid", account.appUid).put("bind_token", UUID.randomUUID().toString()));
        });
        server.route(API + "reset_quick", request -> {
            Accounts.Account account = accounts.authorize(request.param("app_uid"), request.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            if (account.loginType != 0) {
                return BackendServer.fail(ERR_PARAMS, "not a quick login account");
            }
            // the device is free again: its next quick login makes a new guest
            account.deviceId = null;
            return BackendServer.ok(new JSONObject());
        });
        server.route(API + "steam_login_url", request -> BackendServer.ok(new JSONObject().put("url",
                server.baseUrl() + "/steam/openid/login?return_to=" + server.baseUrl() + API + "login_redirect_result")));
        // Steam's sign-in page: the player signs in and the page sends the browser to return_to
        server.route("/steam/openid/login", request -> new BackendServer.Reply(200, "<html><body><form action=\""
                + request.param("return_to") + "\"><input name=\"claimed_id\"/><input type=\"submit\"/></form></body></html>"));
        // The claimed_id read here is whatever bare Steam id the sign-in form sent, and the page
        // asks for no Steam credentials; Steam's own OpenID sign-in authenticates the player first
        // and returns openid.claimed_id as a Steam community profile URL together with signed
        // openid.* fields, none of which this path reads.
        server.route(API + "login_redirect_result", request -> {
            String steamId = request.param("claimed_id");
            if (BackendServer.empty(steamId)) {
                return BackendServer.fail(ERR_PARAMS, "steam sign-in failed");
            }
            String ticket = UUID.randomUUID().toString();
            steamTickets.put(ticket, steamId);
            return BackendServer.ok(new JSONObject().put("player_id", steamId).put("pass", ticket));
        });
    }

    private static JSONObject loginReply(Accounts.Account account, boolean created) throws Exception {
        JSONObject reply = new JSONObject().put("app_uid", account.appUid).put("app_token", account.token)
                .put("is_reg", created).put("region", "SG");
        JSONArray bindings = new JSONArray().put(account.loginType);
        reply.put("bindings", bindings);
        if (account.name != null) {
            reply.put("lilith_bindings", new JSONArray().put(new JSONObject().put("type", 0).put("id", account.name)
                    .put("lilith_id", account.appUid).put("has_pass", account.passHash != null)));
        }
        return reply;
    }
}

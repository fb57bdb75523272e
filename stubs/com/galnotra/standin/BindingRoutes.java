/*
 * Part of the backend stand-in (not rebuilt): the account-binding paths. Binds (a login type, a
 * player account, a third-party account, a verified email), verification codes sent to an email
 * or phone and checked on association, dissociation, SMS tokens, captcha tickets, identity checks
 * and the third-party profiles. Ids the SDK encrypts with its public key are
 * read with the matching private key (sdk_private_key.pem beside this file).
 */
package com.galnotra.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class BindingRoutes {
    public static final String API = "/v2/api/sdk/account/";
    public static final int ERR_EXISTS = 10011;
    public static final int ERR_TOKEN = 10014;
    public static final int ERR_PARAMS = 10015;
    public static final int ERR_CODE = 10016;
    public static final int ERR_NOT_FOUND = 10017;
    public static final int ERR_IDENTITY = 10018;
    private static final Random RANDOM = new Random();

    private BindingRoutes() {
    }

    public static void install(final BackendServer server) {
        final Accounts accounts = server.accounts;
        final Set<String> usedTickets = ConcurrentHashMap.newKeySet();
        // Login type bound to the account (and now its login type).
        server.route(API + "bind", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            int type = BackendServer.parseInt(r.param("type"));
            account.boundTypes.add(type);
            account.loginType = type;
            return BackendServer.ok(bindReply(account));
        });
        server.route(API + "bind_player", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            String playerId = r.param("player_id");
            if (BackendServer.empty(playerId) || BackendServer.empty(r.param("pass"))) {
                return BackendServer.fail(ERR_PARAMS, "player_id and pass are required");
            }
            Accounts.Account holder = accounts.findByName(playerId);
            if (holder != null && holder != account) {
                return BackendServer.fail(ERR_EXISTS, "player id taken");
            }
            account.name = playerId;
            account.passHash = r.param("pass");
            account.boundTypes.add(BackendServer.parseInt(r.param("type")));
            return BackendServer.ok(bindReply(account).put("player_id", playerId));
        });
        server.route(API + "bind_third_party", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            int type = BackendServer.parseInt(r.param("type"));
            if (type < 0 || BackendServer.empty(r.param("open_id"))) {
                return BackendServer.fail(ERR_PARAMS, "type and open_id are required");
            }
            String name = r.params.getOrDefault("name", "");
            account.boundTypes.add(type);
            account.thirdParty.add(new JSONObject().put("avatar", r.params.getOrDefault("avatar", ""))
                    .put("name", name).put("email", r.params.getOrDefault("email", "")).put("bind_type", type));
            return BackendServer.ok(bindReply(account).put("player_id", r.param("open_id")).put("fb_nickname", type == 2 ? name : ""));
        });
        // Binds an email that a code was sent to (association type 0).
        server.route(API + "bind_verified", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            String email = r.param("player_id");
            if (BackendServer.empty(email) || !takeCode(accounts, email, r.param("verify_code"))) {
                return BackendServer.fail(ERR_CODE, "wrong verification code");
            }
            account.email = email;
            account.boundTypes.add(1);
            return BackendServer.ok(bindReply(account));
        });
        server.route(API + "add_bound_type", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            account.boundTypes.add(BackendServer.parseInt(r.param("type")));
            return BackendServer.ok(new JSONObject());
        });
        // A code to the phone (its number encrypted).
        server.route(API + "send_phone_code", r -> sendCode(accounts, decrypt(r.param("phone"))));
        // A code to the email or phone (player_id, encrypted) of association type assoc_type.
        server.route(API + "association_type", r -> sendCode(accounts, decrypt(r.param("player_id"))));
        // The phone's code, checked once, gives an SMS token.
        server.route(API + "sms_token", r -> {
            if (!takeCode(accounts, r.param("phone"), r.param("code"))) {
                return BackendServer.fail(ERR_CODE, "wrong verification code");
            }
            return BackendServer.ok(new JSONObject().put("sms_token", UUID.randomUUID().toString()));
        });
        // Association by the code sent: plain id (an email, type 0) or encrypted id (a phone).
        server.route(API + "associate", r -> associate(accounts, r, r.param("id")));
        server.route(API + "associate_by_id", r -> associate(accounts, r, decrypt(r.param("id"))));
        server.route(API + "dissociate", r -> {
            String id = decrypt(r.param("id"));
            Accounts.Account account = accounts.findByAddress(id);
            if (account == null) {
                return BackendServer.fail(ERR_NOT_FOUND, "not associated");
            }
            if (id.equals(account.email)) {
                account.email = null;
            } else {
                account.phone = null;
            }
            return BackendServer.ok(new JSONObject());
        });
        // A captcha ticket is good once; a named user must carry its token.
        server.route(API + "verify_captcha", r -> {
            if (!BackendServer.empty(r.param("app_uid")) && accounts.authorize(r.param("app_uid"), r.param("app_token")) == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            String ticket = r.param("captcha_ticket");
            if (BackendServer.empty(ticket) || BackendServer.empty(r.param("captcha_randstr")) || !usedTickets.add(ticket)) {
                return BackendServer.fail(ERR_CODE, "captcha refused");
            }
            return BackendServer.ok(new JSONObject().put("captcha_type", r.params.getOrDefault("captcha_type", ""))
                    .put("ext", r.params.getOrDefault("ext", "")));
        });
        // An 18-character id number (17 digits, then a digit or X) whose birth date is at 7..14;
        // a refused one asks for face verification while chances remain.
        final ConcurrentHashMap<Long, Integer> chances = new ConcurrentHashMap<>();
        server.route(API + "verify_identity", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            String code = r.param("identity_code");
            if (BackendServer.empty(r.param("name")) || code == null || !code.matches("\\d{17}[\\dX]")) {
                int left = chances.merge(account.appUid, -1, Integer::sum) + 3;
                JSONObject result = new JSONObject().put("code", ERR_IDENTITY).put("msg", "identity refused");
                if (left > 0) {
                    result.put("action", "face").put("action_data", new JSONObject().put("face_action", "live").put("remaining_chance", left));
                }
                return new BackendServer.Reply(200, new JSONObject().put("result", result).toString());
            }
            account.identityName = r.param("name");
            account.identityCode = code;
            return BackendServer.ok(identity(account));
        });
        server.route(API + "query_identity", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            return BackendServer.ok(identity(account));
        });
        server.route(API + "third_party_info", r -> {
            Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
            if (account == null) {
                return BackendServer.fail(ERR_TOKEN, "token refused");
            }
            return BackendServer.ok(new JSONObject().put("third_party_info", new JSONArray(account.thirdParty)));
        });
    }

    private static JSONObject bindReply(Accounts.Account account) throws Exception {
        return new JSONObject().put("app_uid", account.appUid).put("app_token", account.token)
                .put("uid", account.appUid).put("access_token", account.token);
    }

    private static JSONObject identity(Accounts.Account account) throws Exception {
        boolean known = account.identityCode != null;
        boolean adult = known && Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(account.identityCode.substring(6, 10)) >= 18;
        return new JSONObject().put("is_rn", known).put("is_adult", adult);
    }

    private static BackendServer.Reply sendCode(Accounts accounts, String target) throws Exception {
        if (BackendServer.empty(target)) {
            return BackendServer.fail(ERR_PARAMS, "no address");
        }
        accounts.sentCodes.put(target, String.format("%06d", RANDOM.nextInt(1000000)));
        return BackendServer.ok(new JSONObject());
    }

    private static boolean takeCode(Accounts accounts, String target, String code) {
        return target != null && code != null && accounts.sentCodes.remove(target, code);
    }

    /** The logged-in account takes the email or phone that the given code was sent to. */
    private static BackendServer.Reply associate(Accounts accounts, BackendServer.Request r, String code) throws Exception {
        Accounts.Account account = accounts.authorize(r.param("app_uid"), r.param("app_token"));
        if (account == null) {
            return BackendServer.fail(ERR_TOKEN, "token refused");
        }
        for (java.util.Map.Entry<String, String> sent : accounts.sentCodes.entrySet()) {
            if (sent.getValue().equals(code) && accounts.sentCodes.remove(sent.getKey(), code)) {
                if (sent.getKey().contains("@")) {
                    account.email = sent.getKey();
                } else {
                    account.phone = sent.getKey();
                }
                return BackendServer.ok(new JSONObject());
            }
        }
        return BackendServer.fail(ERR_CODE, "wrong verification code");
    }

    /** An id the SDK encrypted (RSA, PKCS#1, Base64); null when it can't be read. */
    static String decrypt(String encoded) {
        try {
            String pem = new String(Files.readAllBytes(Paths.get("stubs/com/galnotra/standin/sdk_private_key.pem")), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

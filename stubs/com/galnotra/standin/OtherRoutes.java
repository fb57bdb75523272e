/*
 * Part of the backend stand-in (not rebuilt): VIP info, device score, IPv6 lookup, account
 * deletion, the guest heartbeat and the share link with its QR picture, answered from the request
 * and from the accounts the server keeps.
 */
package com.galnotra.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

public final class OtherRoutes {
    /** The score the server knows for a SoC family; others are unknown to it. */
    static final Map<String, Integer> SOC_SCORES = Map.of("kalama", 95, "taro", 85, "lahaina", 80, "mt6789", 60);
    static final int NOT_AUTHORIZED = 10020013;

    private OtherRoutes() {
    }

    public static void install(BackendServer server) {
        server.route("/v2/api/sdk/vip/info", request -> {
            Accounts.Account account = server.accounts.authorize(request.param("app_uid"), request.param("app_token"));
            if (account == null) {
                return BackendServer.fail(NOT_AUTHORIZED, "not logged in");
            }
            return BackendServer.ok(new JSONObject().put("result", "success").put("enabled", account.vip ? 1 : 0)
                    .put("gift_count", account.vip ? account.vipGifts : 0)
                    .put("notify_text", account.vip && account.vipGifts > 0 ? account.vipGifts + " gifts to receive" : ""));
        });
        server.route("/v2/api/sdk/device/score", request -> {
            String soc = request.param("soc_model") == null ? "" : request.param("soc_model").trim();
            Integer score = SOC_SCORES.get(soc);
            JSONObject entry = new JSONObject().put("soc_model", soc).put("score", score == null ? 0 : score)
                    .put("level", score == null ? "unknown" : score >= 80 ? "high" : "medium");
            return BackendServer.ok(new JSONObject().put("list", new JSONArray().put(entry)));
        });
        // The caller's address as this server sees it; an IPv4 caller gets its mapped IPv6 form.
        server.route("/v2/api/sdk/ip", request -> BackendServer.ok(new JSONObject()
                .put("ip", request.remote.contains(":") ? request.remote : "::ffff:" + request.remote)));
        server.route("/v2/api/sdk/account/delete", request -> {
            Accounts.Account account = server.accounts.authorize(request.param("app_uid"), request.param("app_token"));
            if (account == null) {
                return BackendServer.fail(NOT_AUTHORIZED, "not logged in");
            }
            server.accounts.remove(account.appUid);
            return BackendServer.ok(new JSONObject().put("app_uid", account.appUid));
        });
        BackendServer.Route heartbeat = request -> {
            Accounts.Account account = server.accounts.authorize(request.param("app_uid"), request.param("app_token"));
            if (account == null) {
                return BackendServer.fail(NOT_AUTHORIZED, "not logged in");
            }
            // Only a guest (quick login, nothing bound) has a play allowance; any other account plays on.
            if (account.loginType != 0 || !account.boundTypes.isEmpty()) {
                return BackendServer.ok(new JSONObject().put("online_limit", "normal"));
            }
            // Each beat is a minute of a guest's play; at the end of the allowance the guest is out.
            account.guestMinutesLeft = Math.max(0, account.guestMinutesLeft - 1);
            return BackendServer.ok(new JSONObject().put("minutes_left", account.guestMinutesLeft)
                    .put("online_limit", account.guestMinutesLeft == 0 ? "guest_timeout" : "normal"));
        };
        server.route("/v2/api/sdk/account/heartbeat", heartbeat);
        server.route("/v2/api/sdk/account/face_verify", heartbeat);
        server.route("/sharelink", request -> {
            String pool = request.param("pool_id");
            if (pool == null || pool.isEmpty()) {
                return new BackendServer.Reply(200, new JSONObject().put("msg", "pool_id missing").toString());
            }
            return new BackendServer.Reply(200, new JSONObject().put("msg", "success")
                    .put("data", new JSONArray().put(server.baseUrl() + "/sharelink/qr/" + pool + ".png")).toString());
        });
        server.prefixRoute("/sharelink/qr/", request -> {
            String pool = request.path.substring("/sharelink/qr/".length()).replace(".png", "");
            BackendServer.Reply reply = new BackendServer.Reply(200, "");
            reply.bytes = picture(server.baseUrl() + "/s/" + pool);
            return reply;
        });
    }

    /** A black-and-white picture of a link's bytes, one row of 8 squares per byte. */
    static byte[] picture(String link) throws Exception {
        byte[] data = link.getBytes(StandardCharsets.UTF_8);
        int cell = 4;
        BufferedImage image = new BufferedImage(8 * cell, data.length * cell, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < data.length * cell; y++) {
            for (int x = 0; x < 8 * cell; x++) {
                boolean set = ((data[y / cell] >> (7 - x / cell)) & 1) == 1;
                image.setRGB(x, y, set ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

/*
 * Stand-in for the chat server (not rebuilt): an HTTP server on 127.0.0.1 answering the paths the
 * chat library sends, from the request. Users exist for every uid > 0 and their profile values are
 * derived from the uid; friend requests are kept, and two users who asked each other are friends.
 * Replies are {"code", "message", "data"}; /img/<name>.png serves a small PNG coloured by name.
 * Point the library at it with System.setProperty("lilith.chat.server", server.baseUrl()).
 */
package sh.lilith.lilithchat.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ChatServer {
    private final HttpServer server;
    private final Set<String> requests = ConcurrentHashMap.newKeySet();

    public ChatServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(exchange, "image/png", png(path));
                return;
            }
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject().put("code", 0).put("message", "ok");
            long uid = body.optLong("uid");
            long target = body.optLong("target_uid");
            switch (path) {
                case "/whmp/friend.sendRequest":
                    if (target <= 0 || target == uid) {
                        reply.put("code", 1).put("message", "invalid target");
                    } else if (!requests.add(uid + ">" + target)) {
                        reply.put("code", 2).put("message", "request already sent");
                    }
                    reply.put("data", new JSONObject());
                    break;
                case "/whmp/friend.list":
                    JSONArray list = new JSONArray();
                    for (String request : requests) {
                        String[] pair = request.split(">");
                        if (pair[0].equals(String.valueOf(uid)) && requests.contains(pair[1] + ">" + pair[0])) {
                            list.put(new JSONObject().put("uid", Long.parseLong(pair[1])));
                        }
                    }
                    reply.put("data", new JSONObject().put("list", list));
                    break;
                case "/whmp/user.info":
                case "/whmp/user.detail":
                    if (target <= 0) {
                        reply.put("code", 404).put("message", "no such user");
                    } else {
                        reply.put("data", path.endsWith("info") ? info(uid, target) : detail(target));
                    }
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            send(exchange, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject info(long uid, long target) throws Exception {
        String img = baseUrl() + "/img/";
        JSONArray infoList = new JSONArray();
        String[] titles = {"Level", "Power", "Kills", "Wins"};
        for (int i = 0; i < titles.length; i++) {
            infoList.put(new JSONObject().put("img_url", img + "info" + i + ".png").put("title", titles[i])
                    .put("content", String.valueOf(target * (i + 1) % 1000)));
        }
        JSONArray actions = new JSONArray();
        if (uid != target) {
            actions.put(new JSONObject().put("title", "Invite").put("extra", "invite:" + target));
            actions.put(new JSONObject().put("title", "Report").put("extra", "report:" + target));
        }
        return new JSONObject()
                .put("avatar_url", img + "avatar_" + target + ".png")
                .put("name", "Player " + target)
                .put("subtitle", "Server " + target % 100)
                .put("background_image", new JSONObject().put("landscape_url", img + "land_" + target + ".png")
                        .put("portrait_url", img + "port_" + target + ".png"))
                .put("player_url", img + "hero_" + target + ".png")
                .put("info_list", infoList)
                .put("action_list", actions);
    }

    private JSONObject detail(long target) throws Exception {
        String img = baseUrl() + "/img/";
        return new JSONObject()
                .put("avatar_url", img + "avatar_" + target + ".png")
                .put("nickname", "Player " + target)
                .put("guild", new JSONObject().put("name", "Guild " + target % 7))
                .put("kingdom", new JSONObject().put("avatar_url", img + "kingdom_" + target % 5 + ".png"))
                .put("sub_title_list", new JSONArray().put("Server " + target % 100));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, name.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

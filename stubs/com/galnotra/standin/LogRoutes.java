/*
 * The backend stand-in's log paths (part of the stand-in for the SDK's backend server): the SLS
 * token service (/api/sdk/sls/token), which issues a token for a signed or signed-in app, and the
 * log ingest (/logstores/<logstore>), which takes the records of a project it has issued a token
 * for. The records reach the server's request list, where a run can read them.
 */
package com.galnotra.standin;

import org.json.JSONObject;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LogRoutes {
    private LogRoutes() {
    }

    public static void install(BackendServer server) {
        Set<String> projects = ConcurrentHashMap.newKeySet();
        server.route("/api/sdk/sls/token", request -> {
            JSONObject body = new JSONObject(request.body.isEmpty() ? "{}" : request.body);
            String appId = body.optString("app_id");
            boolean signed = body.optString("sign").matches("[0-9A-F]{32}") || !body.optString("app_token").isEmpty();
            if (appId.isEmpty() || body.optString("env_id").isEmpty() || !signed) {
                return new BackendServer.Reply(400, new JSONObject().put("error", "app_id, env_id and a sign or app token are needed").toString());
            }
            String project = "sdk-" + appId + "-" + body.optString("env_id");
            projects.add(project);
            return new BackendServer.Reply(200, new JSONObject().put("accessKeyId", UUID.randomUUID().toString())
                    .put("accessKeySecret", UUID.randomUUID().toString()).put("securityToken", UUID.randomUUID().toString())
                    .put("expedite_endpoint", server.baseUrl()).put("project", project).put("logstore", "common")
                    .put("sdk_error_logstore", "sdk_error").put("project_game", project).put("logstore_game", "game")
                    .put("dgc_project_name", project).put("dgc_log_store_name", "diagnose").put("expiration_seconds", "3600").toString());
        });
        server.prefixRoute("/logstores/", request -> {
            JSONObject body = new JSONObject(request.body.isEmpty() ? "{}" : request.body);
            if (!projects.contains(body.optString("project"))) {
                return new BackendServer.Reply(401, "{}");
            }
            boolean named = request.path.equals("/logstores/" + body.optString("logstore")) && body.optJSONArray("logs") != null;
            return new BackendServer.Reply(named ? 200 : 400, "{}");
        });
    }
}

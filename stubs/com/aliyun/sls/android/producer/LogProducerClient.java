// Stand-in for the Aliyun SLS producer's client (not served by any registry). It keeps each record,
// in memory and, when the config turns persistence on, in the config's file (a JSON array), and
// sends the kept records from its own thread as one JSON POST to <endpoint>/logstores/<logstore>
// (an endpoint without a scheme gets https://):
//   headers x-log-project, x-log-accesskeyid, x-log-securitytoken, x-log-signature (hex
//   HMAC-SHA256 of the body keyed with the access key secret);
//   body {"project", "logstore", "topic", "tags": {...}, "logs": [{field: value, ...}, ...]}.
// Result codes to the callback: 0 sent; 11 no endpoint, project or logstore yet; 6 credentials
// refused (HTTP 401/403); 7 other HTTP errors; 4 no connection. Unsent records are tried again
// after the packet timeout, with the config's endpoint and credentials of that moment.
package com.aliyun.sls.android.producer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Map<String, String>> pending = new ArrayList<>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sls-producer");
        thread.setDaemon(true);
        return thread;
    });
    private boolean scheduled;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
        load();
        if (!pending.isEmpty()) {
            schedule(0);
        }
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        synchronized (pending) {
            // Records are capped here by count through persistentMaxLogCount, even with
            // persistence off, while the SDK's producer drops records by buffered bytes against
            // the max buffer limit, which is not checked here.
            if (pending.size() >= config.persistentMaxLogCount) {
                return LogProducerResult.LOG_PRODUCER_DROP_ERROR;
            }
            pending.add(new LinkedHashMap<>(log.getContent()));
            save();
        }
        schedule(0);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void schedule(long delayMs) {
        synchronized (pending) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        sender.schedule(this::send, delayMs, TimeUnit.MILLISECONDS);
    }

    private void send() {
        List<Map<String, String>> batch;
        synchronized (pending) {
            scheduled = false;
            batch = new ArrayList<>(pending.subList(0, Math.min(pending.size(), config.packetLogCount)));
        }
        if (batch.isEmpty()) {
            return;
        }
        String endpoint = config.endpoint, project = config.project, logstore = config.logstore;
        byte[] body = new byte[0];
        int code;
        String reqId = "";
        String error = "";
        if (isEmpty(endpoint) || isEmpty(project) || isEmpty(logstore)) {
            code = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.getCode();
            error = "endpoint, project or logstore not set";
        } else {
            try {
                JSONArray logs = new JSONArray();
                for (Map<String, String> record : batch) {
                    logs.put(new JSONObject(record));
                }
                body = new JSONObject().put("project", project).put("logstore", logstore).put("topic", config.topic)
                        .put("tags", new JSONObject(config.tags)).put("logs", logs).toString().getBytes(StandardCharsets.UTF_8);
                // The request differs from SLS's PutLogs API, which posts a protobuf body to
                // /logstores/<logstore>/shards/lb and signs it in an Authorization header with
                // HMAC-SHA1.
                String url = (endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "https://" + endpoint)
                        + "/logstores/" + logstore;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("x-log-project", project);
                synchronized (config) {
                    connection.setRequestProperty("x-log-accesskeyid", nonNull(config.accessKeyId));
                    connection.setRequestProperty("x-log-securitytoken", nonNull(config.securityToken));
                    connection.setRequestProperty("x-log-signature", sign(body, config.accessKeySecret));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int status = connection.getResponseCode();
                reqId = nonNull(connection.getHeaderField("x-log-requestid"));
                code = status / 100 == 2 ? 0 : (status == 401 || status == 403) ? 6 : 7;
                error = code == 0 ? "" : "HTTP " + status;
                connection.disconnect();
            } catch (Exception e) {
                code = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR.getCode();
                error = String.valueOf(e);
            }
        }
        boolean more;
        synchronized (pending) {
            if (code == 0 || (code == 6 && config.dropUnauthorizedLog == 1)) {
                pending.subList(0, batch.size()).clear();
                save();
            }
            more = !pending.isEmpty();
        }
        if (callback != null) {
            callback.onCall(code, reqId, error, body.length, body.length);
        }
        if (more) {
            schedule(code == 0 ? 0 : config.packetTimeout);
        }
    }

    private static String sign(byte[] body, String secret) throws Exception {
        if (isEmpty(secret)) {
            return "";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private File persistentFile() {
        return config.persistent == 1 && !isEmpty(config.persistentFilePath) ? new File(config.persistentFilePath) : null;
    }

    private void load() {
        File file = persistentFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            JSONArray records = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                Map<String, String> fields = new LinkedHashMap<>();
                for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, record.isNull(key) ? null : record.getString(key));
                }
                pending.add(fields);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called with the pending list locked. */
    private void save() {
        File file = persistentFile();
        if (file == null) {
            return;
        }
        JSONArray records = new JSONArray();
        for (Map<String, String> record : pending) {
            records.put(new JSONObject(record));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(records.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

/*
 * Replacement for the network-diagnose library (not served by any registry). A config lists the
 * targets to probe, {"targets": [{"host": "...", "port": 443}, ...]}; each target gets a TCP
 * connect with its time measured, progress is reported per target, and the result is a JSON
 * object {"results": [{"host", "port", "reachable", "cost_ms"}...]}. diagnose() first fetches
 * the config from its URL.
 */
package com.lilithclient.diagnose;

import com.lilithclient.base.prots.IProgress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class LLCDiagnose {
    private static final LLCDiagnose INSTANCE = new LLCDiagnose();
    private static final int TIMEOUT_MS = 3000;

    public static LLCDiagnose shared() {
        return INSTANCE;
    }

    public void diagnose(final String configUrl, final IProgress progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String config;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        config = out.toString("UTF-8");
                    }
                } catch (Exception e) {
                    progress.onError(-1, "config unavailable: " + e.getMessage());
                    return;
                }
                probe(config, progress);
            }
        }, "llc_diagnose").start();
    }

    public void diagnoseForLocalConfig(final String configJson, final IProgress progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                probe(configJson, progress);
            }
        }, "llc_diagnose").start();
    }

    private void probe(String configJson, IProgress progress) {
        JSONArray targets;
        try {
            targets = new JSONObject(configJson).getJSONArray("targets");
        } catch (Exception e) {
            progress.onError(-2, "config invalid");
            return;
        }
        try {
            JSONArray results = new JSONArray();
            for (int i = 0; i < targets.length(); i++) {
                JSONObject target = targets.getJSONObject(i);
                String host = target.getString("host");
                int port = target.getInt("port");
                long start = System.currentTimeMillis();
                boolean reachable;
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                    reachable = true;
                } catch (Exception e) {
                    reachable = false;
                }
                results.put(new JSONObject().put("host", host).put("port", port).put("reachable", reachable)
                        .put("cost_ms", System.currentTimeMillis() - start));
                progress.onProgress((i + 1) * 100 / targets.length());
            }
            progress.onComplete(new JSONObject().put("results", results));
        } catch (Exception e) {
            progress.onError(-3, e.getMessage());
        }
    }
}

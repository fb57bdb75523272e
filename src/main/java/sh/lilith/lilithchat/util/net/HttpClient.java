/*
 * The chat library's HTTP: one request on a worker thread, its status and body handed back on the
 * main thread (status -1 when the request failed before a reply). Paths starting with "/" go to
 * the chat server named by the system property "lilith.chat.server".
 */
package sh.lilith.lilithchat.util.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    public interface Callback {
        void onResult(int status, byte[] body);
    }

    /**
     * A cached pool starts threads as concurrent requests need them and reuses idle ones, so
     * requests never wait behind each other.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /**
     * GET when body is null, else POST of the body as JSON.
     */
    public static void request(final String url, final String body, final Callback callback) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called `request`.
        final Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                byte[] reply = null;
                try {
                    // A path such as "/x" gets the property's value as prefix. With the property
                    // unset the prefix is "", `new URL("/x")` throws `MalformedURLException`, and
                    // the callback gets status -1.
                    String target = url.startsWith("/") ? System.getProperty("lilith.chat.server", "") + url : url;
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Setting `doOutput` makes `HttpURLConnection` send a POST. Without a body the
                    // request stays a GET.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // `getResponseCode` sends the request and waits for the reply, so both
                    // 10-second timeouts apply from here.
                    status = connection.getResponseCode();
                    // Replies of 400 or above are read from the error stream, which can be null.
                    // The loop then reads nothing and the reply is an empty array.
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // `read` returns -1 at end of stream, which ends the loop.
                        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        reply = bytes.toByteArray();
                    }
                } catch (Exception e) {
                    // Any failure, even after a status was read, reports -1. The reply is then
                    // null unless it was fully read.
                    status = -1;
                }
                // Copies into final locals so the posted anonymous runnable can capture them.
                final int finalStatus = status;
                final byte[] finalReply = reply;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalStatus, finalReply);
                    }
                });
            }
        });
    }
}

/*
 * Result of a chat server call: the reply's data, whether the HTTP call itself succeeded, its
 * HTTP status, and the server's code (0 = success) and message.
 */
package sh.lilith.lilithchat.util.net.callback;

public interface ResponseCallback<T> {
    void onResponse(T content, boolean isSuccess, int statusCode, int code, String msg);
}

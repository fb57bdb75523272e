/*
 * Receives a message count.
 */
package sh.lilith.lilithchat.im;

public interface CountCallback {
    void onCount(int count);
}

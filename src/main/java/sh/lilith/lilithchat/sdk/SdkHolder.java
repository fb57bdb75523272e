/*
 * Holds the chat library's settings chosen by the host at start. The storage mode picks the
 * message backend: 1 is the database, any other value the file storage.
 */
package sh.lilith.lilithchat.sdk;

public final class SdkHolder {
    private static final SdkHolder INSTANCE = new SdkHolder();

    private volatile int storageMode;

    private SdkHolder() {
    }

    public static SdkHolder getInstance() {
        return INSTANCE;
    }

    public int getStorageMode() {
        return storageMode;
    }

    public void setStorageMode(int storageMode) {
        this.storageMode = storageMode;
    }
}

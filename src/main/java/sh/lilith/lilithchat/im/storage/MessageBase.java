/*
 * What every message backend shares: it is set up for one user before use.
 */
package sh.lilith.lilithchat.im.storage;

import android.content.Context;

public interface MessageBase {
    void initialize(Context context, long userId);
}

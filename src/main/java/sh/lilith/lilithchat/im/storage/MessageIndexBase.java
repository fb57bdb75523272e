/*
 * Describes a parcelable, orderable message position made of type, index, offset and flag.
 */
package sh.lilith.lilithchat.im.storage;

import android.os.Parcelable;

public interface MessageIndexBase extends Orderable<MessageIndexBase>, Parcelable {
    int getFlag();

    long getPackedValue();

    long getIndex();

    int getOffset();

    int getType();

    void setType(int type);
}

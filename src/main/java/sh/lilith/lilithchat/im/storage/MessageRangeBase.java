/*
 * Describes a parcelable message range, given by start and end or by count, plus flags.
 */
package sh.lilith.lilithchat.im.storage;

import android.os.Parcelable;

public interface MessageRangeBase extends Parcelable {
    int getFlags();

    int getCount();

    MessageIndexBase getEnd();

    MessageIndexBase getStart();
}

/*
 * Identifies a conversation by a type and id pair that works as a map key and can pass through a
 * Parcel or Java serialization.
 */
package sh.lilith.lilithchat.im.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MessageKey implements Serializable, Parcelable {
    public long id;
    public int type;

    private MessageKey(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public static MessageKey of(int type, long id) {
        return new MessageKey(type, id);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        // instanceof is false for null, so equals(null) gives false.
        if (obj instanceof MessageKey) {
            MessageKey that = (MessageKey) obj;
            equals = (that.type == this.type && that.id == this.id);
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // The int type is widened to long, XORed with id and truncated to 32 bits, so equal keys
        // hash alike.
        return (int) (type ^ id);
    }

    @Override
    public String toString() {
        // Type and id are joined with no separator, so type 1 and id 23 give 123.
        return String.valueOf(type) + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The Parcel constructor reads type and then id, in this same order.
        dst.writeInt(type);
        dst.writeLong(id);
    }

    public MessageKey(Parcel src) {
        type = src.readInt();
        id = src.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MessageKey createFromParcel(Parcel source) {
            return new MessageKey(source);
        }

        @Override
        public MessageKey[] newArray(int size) {
            return new MessageKey[size];
        }
    };
}

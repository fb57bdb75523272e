/*
 * One chat message of a conversation (chatType plus targetId). timestamp is in milliseconds;
 * getTimestamp gives seconds, the unit the file storage keeps. The index is the message's place in
 * its backend, set by the storage.
 */
package sh.lilith.lilithchat.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

import sh.lilith.lilithchat.im.storage.MessageIndexBase;
import sh.lilith.lilithchat.jni.LilithChatInternal;
import sh.lilith.lilithchat.react.MapConvertible;
import sh.lilith.lilithchat.react.util.ReactMapFactory;

/**
 * Carries one message as public fields plus two private indexes, and converts it three ways: to a
 * React map for the JS side, to and from a Parcel, and by shallow clone. padContent lengthens
 * content with trailing NULs to a given UTF-8 byte count, and unpadContent strips them again.
 * isFromSelf compares the sender with the owner, or with the signed-in user from
 * LilithChatInternal when no owner is set.
 */
public class ChatMessage implements Parcelable, MapConvertible, Cloneable {
    public int chatType;
    public long targetId;
    public long messageId;
    public long senderId;
    public String senderName;
    public String senderAvatar;
    public String content;
    /** Extra data of the message; its "content_type" is the content type. */
    public JSONObject extra;
    public String extJson;
    /** The user whose storage holds the message; 0 for the signed-in user. */
    public long ownerId;
    public String url;
    public boolean showOrigin;
    public long timestamp;

    private MessageIndexBase messageIndex;
    private MessageIndexBase originalIndex;

    public ChatMessage() {
    }

    public MessageIndexBase getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(MessageIndexBase index) {
        messageIndex = index;
    }

    /** The index the message had before the storage gave it its own. */
    public void setOriginalIndex(MessageIndexBase index) {
        originalIndex = index;
    }

    /** Kept in extra, so it is stored wherever extra is. */
    public int getContentType() {
        // optInt gives 0 when the key is absent, and a null extra also gives 0.
        return extra == null ? 0 : extra.optInt("content_type");
    }

    public long getTimestamp() {
        // Integer division drops the milliseconds, so 1700000000999 becomes 1700000000.
        return timestamp / 1000;
    }

    public boolean isFromSelf() {
        // An ownerId of 0 or below falls back to the signed-in user id, which is 0 until it has
        // been set.
        return senderId == (ownerId > 0 ? ownerId : LilithChatInternal.getUserId());
    }

    public boolean hasContent() {
        return content != null;
    }

    public boolean hasExtra() {
        return extra != null;
    }

    /** Appends NUL characters until the content is the given number of UTF-8 bytes long. */
    public static void padContent(ChatMessage message, int bytes) throws java.io.UnsupportedEncodingException {
        // content must be non-null. The gap is counted in UTF-8 bytes, not chars: "é" is 2 bytes,
        // so padding to 5 adds 3 one-byte NULs. A zero or negative gap adds nothing, so longer
        // content stays as it is.
        int missing = bytes - message.content.getBytes("utf-8").length;
        StringBuilder padded = new StringBuilder(message.content);
        for (int i = 0; i < missing; i++) {
            padded.append('\0');
        }
        message.content = padded.toString();
    }

    public static void unpadContent(ChatMessage message) {
        String content = message.content;
        if (content == null) {
            return;
        }
        int end = content.length();
        // Strips only trailing NULs, so "ab\0\0" becomes "ab". NULs that ended the content before
        // padding go too, and all-NUL content becomes empty.
        while (end > 0 && content.charAt(end - 1) == '\0') {
            end--;
        }
        message.content = content.substring(0, end);
    }

    @Override
    public ChatMessage clone() {
        try {
            // super.clone copies fields shallowly, so the clone shares the same extra object and
            // index references with the original.
            return (ChatMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap map = ReactMapFactory.createMap();
        map.putInt("chatType", chatType);
        // Ids and the millisecond timestamp go as doubles, which hold whole numbers exactly up to
        // 2^53.
        map.putDouble("targetId", targetId);
        map.putDouble("messageId", messageId);
        map.putDouble("senderId", senderId);
        map.putString("senderName", senderName);
        map.putString("senderAvatar", senderAvatar);
        map.putInt("contentType", getContentType());
        map.putString("content", content);
        map.putString("extra", extra == null ? null : extra.toString());
        map.putString("extJson", extJson);
        map.putString("url", url);
        map.putBoolean("showOrigin", showOrigin);
        map.putDouble("timestamp", timestamp);
        // The nested index map is added only when an index is set. ownerId and originalIndex are
        // never sent.
        if (messageIndex != null) {
            WritableMap index = ReactMapFactory.createMap();
            index.putInt("flag", messageIndex.getFlag());
            index.putDouble("indexValue", messageIndex.getPackedValue());
            index.putInt("offset", messageIndex.getOffset());
            map.putMap("messageIndex", index);
        }
        return map;
    }

    protected ChatMessage(Parcel in) {
        chatType = in.readInt();
        targetId = in.readLong();
        messageId = in.readLong();
        senderId = in.readLong();
        senderName = in.readString();
        senderAvatar = in.readString();
        content = in.readString();
        // extra travels as its JSON text. Text that fails to parse gives a null extra rather than
        // failing the whole read.
        String extraText = in.readString();
        try {
            extra = extraText == null ? null : new JSONObject(extraText);
        } catch (JSONException e) {
            extra = null;
        }
        extJson = in.readString();
        ownerId = in.readLong();
        url = in.readString();
        // Stored as 1 or 0, so any value but 1 reads as false.
        showOrigin = in.readInt() == 1;
        timestamp = in.readLong();
        // The class loader lets Parcel load the index's concrete class by the name written before
        // it.
        messageIndex = in.readParcelable(ChatMessage.class.getClassLoader());
        originalIndex = in.readParcelable(ChatMessage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the one the Parcel constructor reads back, so fields must be added or
        // moved in both places together.
        dest.writeInt(chatType);
        dest.writeLong(targetId);
        dest.writeLong(messageId);
        dest.writeLong(senderId);
        dest.writeString(senderName);
        dest.writeString(senderAvatar);
        dest.writeString(content);
        dest.writeString(extra == null ? null : extra.toString());
        dest.writeString(extJson);
        dest.writeLong(ownerId);
        dest.writeString(url);
        dest.writeInt(showOrigin ? 1 : 0);
        dest.writeLong(timestamp);
        // writeParcelable accepts null, so a message without indexes still makes the round trip.
        dest.writeParcelable(messageIndex, flags);
        dest.writeParcelable(originalIndex, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}

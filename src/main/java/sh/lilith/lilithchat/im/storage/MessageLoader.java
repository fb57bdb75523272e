/*
 * Declares the read side of a message backend: loading from a start index, over a range or around
 * a message, and counting a conversation's messages.
 */
package sh.lilith.lilithchat.im.storage;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.react.bridge.WritableMap;

import sh.lilith.lilithchat.im.CountCallback;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.react.MapConvertible;
import sh.lilith.lilithchat.react.util.ReactMapFactory;

public interface MessageLoader extends MessageBase {
    void loadFromIndex(MessageKey id, long startIndex, MessageLoader.LoadCallback callback);

    void countMessages(MessageKey id, CountCallback callback);

    void loadRange(MessageKey id, MessageRangeBase range, LoadCallback callback);

    /**
     * MessageStorage passes its exclusive argument as the parameter named bidirectional.
     */
    void loadAround(MessageKey id, ChatMessage message, int range, boolean bidirectional, LoadCallback callback);

    /**
     * Carries the end messages and boundary flags of one load, and can be parceled or turned into
     * a React map.
     */
    final class LoadResult implements Parcelable, MapConvertible {
        public ChatMessage headMessage;
        public ChatMessage tailMessage;

        public boolean reachesHead;

        public boolean reachesTail;

        public boolean isPreviousValidInLocal;

        public boolean isPostValidInLocal;

        /**
         * Booleans travel through the parcel as ints, and intToBool treats only 1 as true.
         */
        private static int boolToInt(boolean bool) {
            return bool ? 1 : 0;
        }

        private static boolean intToBool(int val) {
            return val == 1;
        }

        @Override
        public WritableMap toWritableMap() {
            // Returns null if no map can be created; the four boolean keys are always set, while
            // headMessage and tailMessage are left out when null.
            WritableMap res = ReactMapFactory.createMap();
            if (null == res) {
                return null;
            }

            res.putBoolean("reachesHead", reachesHead);
            res.putBoolean("reachesTail", reachesTail);
            res.putBoolean("isPreviousValidInLocal", isPreviousValidInLocal);
            res.putBoolean("isPostValidInLocal", isPostValidInLocal);

            if (null != headMessage) {
                res.putMap("headMessage", headMessage.toWritableMap());
            }
            if (null != tailMessage) {
                res.putMap("tailMessage", tailMessage.toWritableMap());
            }

            return res;
        }

        public LoadResult() {
        }

        private LoadResult(Parcel src) {
            // The read order must match writeToParcel: four booleans, then the head and tail
            // messages.
            reachesHead = intToBool(src.readInt());
            reachesTail = intToBool(src.readInt());
            isPreviousValidInLocal = intToBool(src.readInt());
            isPostValidInLocal = intToBool(src.readInt());

            headMessage = src.readParcelable(ChatMessage.class.getClassLoader());
            tailMessage = src.readParcelable(ChatMessage.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeInt(boolToInt(reachesHead));
            dst.writeInt(boolToInt(reachesTail));
            dst.writeInt(boolToInt(isPreviousValidInLocal));
            dst.writeInt(boolToInt(isPostValidInLocal));

            dst.writeParcelable(headMessage, 0);
            dst.writeParcelable(tailMessage, 0);
        }

        public static final Creator<LoadResult> CREATOR = new Creator<LoadResult>() {
            @Override
            public LoadResult createFromParcel(Parcel source) {
                return new LoadResult(source);
            }

            @Override
            public LoadResult[] newArray(int size) {
                return new LoadResult[size];
            }
        };
    }

    /**
     * In MessageStorage a load's messages arrive through onMessage before onRange delivers the
     * result, and onRange(0, null, null, null) reports a load that failed or could not be served.
     */
    interface LoadCallback {
        void onRange(int startToken, ChatMessage head, ChatMessage tail, LoadResult result);

        void onMessage(ChatMessage msg);
    }
}

/*
 * Routes every message-store call to one of two backends, picking the backend again on each call
 * from the SDK's storage mode. Mode 1 sends work to a database manager that is built on first use,
 * and any other mode sends it to the in-memory ChatMessageStorage, which always exists. In
 * database mode, counts and conversation clears or deletes reach both backends, while saves, loads
 * and queries reach only the active one. Before dispatching, loadRange rewrites unresolved type-1
 * indexes to the active backend's type. The class also acts as StorageProvider, handing out index
 * and range factories whose MessageIndex packs a type into the high bits of a long.
 */
package sh.lilith.lilithchat.im.storage;

import android.content.Context;
import android.os.Parcel;

import com.facebook.react.bridge.ReadableMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sh.lilith.lilithchat.im.CountCallback;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.react.util.ReactMapFactory;
import sh.lilith.lilithchat.sdk.SdkHolder;
import sh.lilith.lilithchat.util.task.ResultMapper;
import sh.lilith.lilithchat.util.task.Task;
import sh.lilith.lilithchat.util.task.TaskSource;
import sh.lilith.lilithchat.util.task.TaskEmitter;

/**
 * There is one instance per process, and initialize supplies the context and user id that both
 * backends are given.
 */
public class MessageStorage implements MessageBackend, StorageProvider {
    /**
     * Set only at the end of initialize; getStorage reads it to decide whether a newly built
     * database backend can be initialized at once.
     */
    private volatile boolean initialized;
    private static volatile MessageStorage sInstance;

    /**
     * Held weakly so this singleton does not keep the context alive; if the context has been
     * collected, a database backend built later is initialized with a null context.
     */
    private WeakReference<Context> contextRef;
    /**
     * Kept with contextRef so a database backend built after initialize gets the same user id.
     */
    private long userId;

    private final MessageBackend memStorage;
    /**
     * Null until getStorage first runs in database mode and builds it.
     */
    private volatile MessageBackend dbStorage;

    private final RangeFactory rangeFactory;
    private final MessageIndexFactory indexFactory;

    private MessageStorage() {
        initialized = false;

        // The index factory is built first because the range factory needs it, and both are
        // assigned before this is handed to ChatMessageStorage.
        indexFactory = new MessageIndexFactoryImpl();
        rangeFactory = new RangeFactoryImpl(indexFactory);
        memStorage = new ChatMessageStorage(this);
    }

    /**
     * Double-checked locking: the volatile sInstance lets the fast path skip the lock, and the
     * second null check under the lock stops two threads from each building an instance.
     */
    public static MessageStorage getInstance() {
        if (null == sInstance) {
            synchronized (MessageStorage.class) {
                if (null == sInstance) {
                    sInstance = new MessageStorage();
                }
            }
        }

        return sInstance;
    }

    /**
     * 1：数据库存储
     * 其他：内存存储
     */
    private MessageBackend getStorage() {
        // The mode is read on every call, so a later mode change redirects calls without
        // reinitializing anything, and memStorage remains the fallback.
        if (SdkHolder.getInstance().getStorageMode() == 1) {
            if (dbStorage == null) {
                synchronized (this) {
                    if (dbStorage == null) {
                        MessageBackend storage = new ChatMessageDbStorageManager(this);
                        // A backend created after initialize gets the stored context and user id
                        // here, before it is published; one created earlier is initialized by
                        // initialize itself.
                        if (initialized) {
                            storage.initialize(contextRef.get(), userId);
                        }
                        dbStorage = storage;
                    }
                }
            }

            return dbStorage;
        }

        /* Fallback to memory storage */
        return memStorage;
    }

    @Override
    public MessageIndexFactory getIndexFactory() {
        return indexFactory;
    }

    @Override
    public RangeFactory getRangeFactory() {
        return rangeFactory;
    }

    @Override
    public void updateMessage(ChatMessage message, MessageStore.MessageCallback res) {
        getStorage().updateMessage(message, res);
    }

    @Override
    public void initialize(Context context, long userId) {
        // The memory backend is initialized in every mode because counts and conversation clears
        // always reach it.
        memStorage.initialize(context, userId);

        // On the first call, initialized is still false, so a database backend created by
        // getStorage here is not initialized there, and the check below does it.
        MessageBackend storage = getStorage();
        if (storage == dbStorage) {
            storage.initialize(context, userId);
        }

        // Stored together with the flag, so a database backend that getStorage builds later is
        // initialized with these same values.
        contextRef = new WeakReference<>(context);
        this.userId = userId;
        initialized = true;
    }

    @Override
    public void deleteMessage(ChatMessage msg) {
        getStorage().deleteMessage(msg);
    }

    @Override
    public void clearConversation(MessageKey id) {
        // The local holds whichever backend is active; in database mode both the database and
        // memory copies are cleared, and in memory mode only the memory copy.
        MessageStore storage = getStorage();
        if (storage == dbStorage) {
            dbStorage.clearConversation(id);
        }

        memStorage.clearConversation(id);
    }

    @Override
    public void countMessages(MessageKey id, CountCallback callback) {
        final MessageBackend storage = getStorage();
        // Slot 0 always counts the memory backend, and slot 1 is added only in database mode, so
        // the total covers both.
        final Task[] tasks;
        if (storage == dbStorage) {
            tasks = new Task[2];
            tasks[1] = Task.create(new TaskSource<Integer>() {
                @Override
                public void run(final TaskEmitter<Integer> em) {
                    storage.countMessages(id, new CountCallback() {
                        @Override
                        public void onCount(int count) {
                            em.emit(count);
                        }
                    });
                }
            });
        } else {
            tasks = new Task[1];
        }
        tasks[0] = Task.create(new TaskSource<Integer>() {
            @Override
            public void run(final TaskEmitter<Integer> em) {
                memStorage.countMessages(id, new CountCallback() {
                    @Override
                    public void onCount(int count) {
                        em.emit(count);
                    }
                });
            }
        });

        // Sum the counts of all storages
        Task.all(tasks).then(new ResultMapper<Object[]>() {
            @Override
            public Integer[] apply(Object[] obj) {
                // Each result is unboxed as an Integer and added, so memory 3 and database 12 give
                // 15. A null or empty array gives 0, and with a null callback the sum is
                // discarded.
                int res = 0;
                if (null != obj && obj.length > 0) {
                    for (Object aObj : obj) {
                        res += (Integer) aObj;
                    }
                }

                if (null != callback) {
                    callback.onCount(res);
                }

                // The mapped value is unused; the count leaves only through the callback.
                return null;
            }
        });
    }

    @Override
    public void loadRange(MessageKey id, MessageRangeBase range, MessageLoader.LoadCallback callback) {
        // Any exception thrown below, including from a null range, a null start or a backend call
        // that throws synchronously, is caught and reported as onRange(0, null, null, null).
        MessageLoader storage = getStorage();
        try {
            MessageIndexBase start = range.getStart();
            MessageIndexBase end = range.getEnd();

            if (storage == dbStorage) {
                // Type 1 is resolved to 2 in place, so the caller's index objects keep type 2
                // after the call.
                if (null != start && start.getType() == 1) {
                    start.setType(2);
                }

                if (null != end && end.getType() == 1) {
                    end.setType(2);
                }

                // Flag bit 1 marks a count-based range as built by createRange, so only the
                // start's type picks the backend and end may be null.
                if ((range.getFlags() & 1) == 1) {
                    // Start types other than 0 and 2 match no case, and then the callback is not
                    // called.
                    switch (start.getType()) {
                    case 0:
                        // A type-0 start is served from memory even in database mode.
                        memStorage.loadRange(id, range, callback);
                        break;
                    case 2: {
                        // Buffer the messages until the range is reported
                        // Messages are replayed only once onRange fires, so the caller gets all of
                        // them before the range result; with a null callback they are dropped.
                        storage.loadRange(id, range, new MessageLoader.LoadCallback() {
                            private final List<ChatMessage> messages = new ArrayList<>();

                            @Override
                            public void onMessage(ChatMessage msg) {
                                messages.add(msg);
                            }

                            @Override
                            public void onRange(int startToken, ChatMessage startMsg, ChatMessage endMsg, MessageLoader.LoadResult result) {
                                if (null != callback) {
                                    for (ChatMessage msg : messages) {
                                        callback.onMessage(msg);
                                    }

                                    callback.onRange(startToken, startMsg, endMsg, result);
                                }
                            }
                        });
                    }
                        break;
                    }
                } else {
                    // A between-range needs an end of the same type as its start, with 0 going to
                    // memory and 2 to the database; a start of type 0 with an end of type 2 falls
                    // to the empty onRange below.
                    if (null != end && start.getType() == end.getType()) {
                        switch (start.getType()) {
                        case 0:
                            memStorage.loadRange(id, range, callback);
                            break;
                        case 2:
                            dbStorage.loadRange(id, range, callback);
                            break;
                        }
                    } else {
                        if (null != callback) {
                            callback.onRange(0, null, null, null);
                        }
                    }
                }
            } else {
                // In memory mode type 1 becomes 0 in place, and the active backend takes every
                // range whatever its flags.
                if (start.getType() == 1) {
                    start.setType(0);
                }
                if (null != end && end.getType() == 1) {
                    end.setType(0);
                }

                storage.loadRange(id, range, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onRange(0, null, null, null);
            }
        }
    }

    @Override
    public void loadAround(MessageKey id, ChatMessage message, int count, boolean exclusive, MessageLoader.LoadCallback callback) {
        // Like the other single-target methods, only the active backend sees this call, so in
        // database mode memory is neither read nor written.
        getStorage().loadAround(id, message, count, exclusive, callback);
    }

    @Override
    public void loadFromIndex(MessageKey id, long startIndex, MessageLoader.LoadCallback callback) {
        getStorage().loadFromIndex(id, startIndex, callback);
    }

    @Override
    public void saveMessage(ChatMessage message) {
        getStorage().saveMessage(message);
    }

    @Override
    public void queryMessages(List<ChatMessage> msg, MessageStore.GroupedCallback res) {
        getStorage().queryMessages(msg, res);
    }

    @Override
    public void queryMessage(ChatMessage msg, MessageStore.MessageCallback res) {
        getStorage().queryMessage(msg, res);
    }

    @Override
    public void deleteConversation(MessageKey id) {
        // Same pattern as clearConversation: the database copy is removed only in database mode,
        // and the memory copy always.
        MessageStore storage = getStorage();
        if (storage == dbStorage) {
            dbStorage.deleteConversation(id);
        }

        memStorage.deleteConversation(id);
    }

    @Override
    public void insertMessage(MessageKey id, MessageIndexBase index, String content, long time) {
        getStorage().insertMessage(id, index, content, time);
    }

    /**
     * createStartIndex uses type 1, createEndIndex type 2 and createPlainIndex type 0, while
     * createFlatIndex and parseIndex take a value whose high bits already carry the type.
     */
    private static class MessageIndexFactoryImpl implements MessageIndexFactory {
        @Override
        public MessageIndexBase createIndex(int type, long index, int flag, int offset) {
            return new MessageIndex(type, flag, index, offset);
        }

        @Override
        public MessageIndexBase createEndIndex(long index, int flag, int offset) {
            return new MessageIndex(2, flag, index, offset);
        }

        @Override
        public MessageIndexBase createFlatIndex(long index, int flag, int offset) {
            return new MessageIndex(flag, index, offset);
        }

        @Override
        public MessageIndexBase createStartIndex(long index, int flag, int offset) {
            return new MessageIndex(1, flag, index, offset);
        }

        @Override
        public MessageIndexBase createPlainIndex(int index, int flag, int offset) {
            return new MessageIndex(0, flag, index, offset);
        }

        @Override
        public MessageIndexBase parseIndex(ReadableMap helperMap) {
            if (null == helperMap) {
                return null;
            }

            int flag = ReactMapFactory.getInt(helperMap, "flag");
            // JavaScript numbers arrive as doubles, and a double holds integers exactly up to
            // 2^53, so 49 index bits with a type up to 15 survive the cast.
            long indexValue = (long) ReactMapFactory.getDouble(helperMap, "indexValue");
            int offset = ReactMapFactory.getInt(helperMap, "offset");
            return new MessageIndex(flag, indexValue, offset);
        }
    }

    /**
     * Builds MessageRange values and decodes them from React maps through the shared index
     * factory.
     */
    private static class RangeFactoryImpl implements RangeFactory {
        private MessageIndexFactory indexFactory;

        RangeFactoryImpl(MessageIndexFactory indexFactory) {
            this.indexFactory = indexFactory;
        }

        @Override
        public MessageRangeBase createRange(MessageIndexBase start, int count) {
            return new MessageRange(start, count, false);
        }

        @Override
        public MessageRangeBase createRangeBetween(MessageIndexBase start, MessageIndexBase end) {
            return new MessageRange(start, end, false);
        }

        @Override
        public MessageRangeBase createRangeWithFlags(MessageIndexBase start, int count, boolean reverse) {
            return new MessageRange(start, count, reverse);
        }

        @Override
        public MessageRangeBase parseRange(ReadableMap helperMap) {
            if (null == helperMap) {
                return null;
            }

            // Reads the keys start, end, count and flag; parseIndex gives null for a null map.
            MessageIndexBase start = indexFactory.parseIndex(ReactMapFactory.getMap(helperMap, "start"));
            MessageIndexBase end = indexFactory.parseIndex(ReactMapFactory.getMap(helperMap, "end"));
            int count = ReactMapFactory.getInt(helperMap, "count");
            int flag = ReactMapFactory.getInt(helperMap, "flag");

            // FIXME: start may be null
            return new MessageRange(start, end, count, flag);
        }
    }

    /**
     * Flag bit 1 marks a count-based range and bit 2 a reversed one, so
     * createRangeWithFlags(start, 5, true) gives flags 3 and no end.
     */
    private static class MessageRange implements MessageRangeBase {
        private MessageIndexBase start;
        private MessageIndexBase end;
        private int count;
        private int flags;

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public MessageIndexBase getEnd() {
            return end;
        }

        @Override
        public MessageIndexBase getStart() {
            return start;
        }

        // Start-via-count
        private MessageRange(MessageIndexBase start, int count, boolean reverse) {
            this.start = start;
            this.count = count;
            this.flags = 1;
            if (reverse) {
                this.flags |= 2;
            }
        }

        // Start-to-end
        private MessageRange(MessageIndexBase start, MessageIndexBase end, boolean reverse) {
            this.start = start;
            this.end = end;
            this.flags = 0;
            if (reverse) {
                this.flags |= 2;
            }
        }

        /**
         * Used by parseRange so that the decoded flags are kept unchanged.
         */
        private MessageRange(MessageIndexBase start, MessageIndexBase end, int count, int flags) {
            this.start = start;
            this.end = end;
            this.count = count;
            this.flags = flags;
        }

        // Parcel
        private MessageRange(Parcel src) {
            // Fields are read in the order writeToParcel writes them: start, end, count, flags.
            start = src.readParcelable(MessageRange.class.getClassLoader());
            end = src.readParcelable(MessageRange.class.getClassLoader());
            count = src.readInt();
            flags = src.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeParcelable(start, flags);
            dst.writeParcelable(end, flags);
            dst.writeInt(count);
            // this.flags is needed because the parameter named flags shadows the field.
            dst.writeInt(this.flags);
        }

        public static final Creator<MessageRange> CREATOR = new Creator<MessageRange>() {
            @Override
            public MessageRange createFromParcel(Parcel source) {
                return new MessageRange(source);
            }

            @Override
            public MessageRange[] newArray(int size) {
                return new MessageRange[size];
            }
        };
    }

    /**
     * Packs a type into bits 49 and up of a long and the index into the low 49 bits, with flag and
     * offset kept beside it.
     */
    private static class MessageIndex implements MessageIndexBase {
        private long packed;
        private int offset;
        private int flag;

        @Override
        public int getFlag() {
            return flag;
        }

        @Override
        public long getPackedValue() {
            return packed;
        }

        private MessageIndex(int flag, long value, int offset) {
            this.flag = flag;
            this.offset = offset;
            this.packed = value;
        }

        private MessageIndex(int type, int flag, long value, int offset) {
            // Type 2 with value 5 packs to (2 << 49) | 5, from which getType gives 2 and getIndex
            // 5. The value is expected to be below 2^49, since higher bits would read back as part
            // of the type.
            this(flag, (((long) type) << 49) |value, offset);
        }

        private MessageIndex(Parcel parcel) {
            flag = parcel.readInt();
            packed = parcel.readLong();
            offset = parcel.readInt();
        }

        @Override
        public boolean equals(Object obj) {
            boolean ret = (obj == this);
            if (!ret) {
                if (null != obj) {
                    if (obj instanceof MessageIndex) {
                        ret = false;

                        MessageIndex index = (MessageIndex) obj;
                        // Two indexes are equal only when flag, packed value and offset all match,
                        // and hashCode uses the same three fields.
                        if (index.flag == flag) {
                            if (index.packed == packed) {
                                if (index.offset == offset) {
                                    ret = true;
                                }
                            }
                        }
                    }
                }
            }

            return ret;
        }

        @Override
        public long getIndex() {
            // The mask keeps the low 49 bits.
            return 0x1FFFFFFFFFFFFL & packed;
        }

        @Override
        public int getOffset() {
            return offset;
        }

        /*
          int type: 0 -> memory storage, 2 -> database storage,
          1 is mapped to one of them by the active storage
         */
        @Override
        public int getType() {
            // The unsigned shift reads the top bits back as a non-negative type.
            return (int) (packed >>> 49);
        }

        @Override
        public int hashCode() {
            // Equal indexes share packed, flag and offset, so they hash alike; the XOR is
            // truncated to its low 32 bits.
            return (int) (packed ^ flag ^ offset);
        }

        @Override
        public void setType(int type) {
            // Replaces only the type bits and keeps the index, flag and offset.
            packed = (((long) type) << 49) | getIndex();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeInt(flag);
            dst.writeLong(packed);
            dst.writeInt(offset);
        }

        @Override
        public int compareTo(MessageIndexBase index) {
            // A non-null index orders above null.
            if (null == index) {
                return 1;
            }

            // Integer.MAX_VALUE is returned instead of 1, 0 or -1 when no order is decided, here
            // because a type is still 1.
            if (getType() == 1 || index.getType() == 1) {
                return Integer.MAX_VALUE;
            }

            // Different types order by type, so any type-2 index orders above any type-0 one.
            if (getType() > index.getType()) {
                return 1;
            }

            if (getType() < index.getType()) {
                return -1;
            }

            if (getFlag() == index.getFlag()) {
                // When both share a flag with bit 1 set, index plus offset decides, so index 10
                // offset -2 (8) is greater than index 7 offset 0 (7); without bit 1 only the
                // offsets are compared.
                if ((flag & 1) == 1) {
                    long left = getIndex() + getOffset();
                    long right = index.getIndex() + index.getOffset();
                    if (left > right) {
                        return 1;
                    } else if (left < right) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    long left = getOffset();
                    long right = index.getOffset();
                    if (left > right) {
                        return 1;
                    } else if (left < right) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else {
                // With differing flags, only bit 2 and the sign of one offset settle the order;
                // for example, if this has bit 1 and the other has bit 2 with offset -1, this is
                // greater. Other combinations fall through to Integer.MAX_VALUE.
                if ((flag & 1) == 1) {
                    if ((index.getFlag() & 2) == 2
                            && index.getOffset() <= 0) {
                        return 1;
                    }
                    if ((index.getFlag() & 2) == 0
                            && index.getOffset() >= 0) {
                        return -1;
                    }
                } else {
                    if ((flag & 2) == 0
                            && offset >= 0) {
                        return 1;
                    } else if ((flag & 2) == 2
                            && offset <= 0) {
                        return -1;
                    }
                }

                return Integer.MAX_VALUE;
            }
        }

        public static final Creator<MessageIndex> CREATOR = new Creator<MessageIndex>() {
            @Override
            public MessageIndex createFromParcel(Parcel source) {
                return new MessageIndex(source);
            }

            @Override
            public MessageIndex[] newArray(int size) {
                return new MessageIndex[size];
            }
        };
    }
}

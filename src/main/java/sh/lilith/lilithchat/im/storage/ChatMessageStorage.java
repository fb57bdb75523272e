/*
 * Stores chat messages on disk per conversation (chat type plus target id), each as a pair of
 * files: a MessageIndexFile of fixed-size entries and a MessageDataFile of encoded records. Open
 * handles are cached in maps keyed by MessageKey and guarded by the TIMEOUT_MS object as a lock. A
 * repeating task closes handles whose index was last fetched more than two minutes ago, and
 * initialize closes all of them before pointing baseDir at another user's directory. Appends,
 * replacements, time updates, counts and history reads are posted to one worker thread, so they
 * run one at a time in post order and share the encode buffer. Range requests become absolute
 * slots through resolveOffset and resolveRange, and per-message extension JSON lives in the
 * database through ChatMessageDao, keyed by slot.
 */
package sh.lilith.lilithchat.im.storage;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import sh.lilith.lilithchat.common.db.ChatMessageDao;
import sh.lilith.lilithchat.im.CountCallback;
import sh.lilith.lilithchat.jni.LilithChatInternal;
import sh.lilith.lilithchat.lib.util.BinaryIo;
import sh.lilith.lilithchat.lib.util.DirectoryUtils;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.pojo.ChatMessageExt;
import sh.lilith.lilithchat.support.log.DebugLog;
import sh.lilith.lilithchat.support.thread.BackgroundThread;
import sh.lilith.lilithchat.support.thread.DbTaskExecutor;

/**
 * The on-disk chat log storage implementation class.
 *
 * Each conversation (friend or group chat) has its messages stored in two files,
 * the "index" file and the "data" file.
 */
public class ChatMessageStorage implements MessageBackend {
    /**
     * Open index handles per conversation. getIndexFile fills it lazily, and closeExpiredHandles
     * or clearConversation empty it.
     */
    private Map<MessageKey, MessageIndexFile> indexFiles;
    private Map<MessageKey, MessageDataFile> dataFiles;
    /**
     * Time each conversation's index was last fetched. This is the only map closeExpiredHandles
     * walks, so an entry here decides whether both handles of that conversation get closed.
     */
    private Map<MessageKey, Long> lastAccessTimes;
    private long userId;
    /**
     * Directory of the current user, set by initialize and null until then. It is used whenever no
     * positive ownerId is given.
     */
    private File baseDir;
    private BackgroundThread worker;
    /**
     * Encode buffer shared by every worker task; it is only touched from runnables posted to
     * worker.
     */
    private byte[] buffer;
    private Crc8Calculator crc8;
    final StorageProvider storageContext;
    /**
     * Idle limit in milliseconds, and also the object every handle-map block synchronizes on.
     */
    private static final Integer TIMEOUT_MS = 120000;

    ChatMessageStorage(StorageProvider context) {
        indexFiles = new HashMap<>();
        dataFiles = new HashMap<>();
        worker = new BackgroundThread("ChatMessageStorageManager");
        buffer = new byte[65536];
        lastAccessTimes = new HashMap<>();
        storageContext = context;
        crc8 = Crc8Calculator.getInstance();

        // The worker must be running before anything is posted to it, and the idle check starts
        // right away.
        worker.start();
        scheduleTimeoutCheck();
    }

    /**
     * Opens the index if needed, which refreshes its access time. It returns 0 on any failure, so
     * an unreadable conversation counts as empty.
     */
    final int countMessages(MessageKey key) {
        try {
            return getIndexFile(key, 0).getMessageCount();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private void scheduleTimeoutCheck() {
        DbTaskExecutor.schedule(TIMEOUT_MS, TIMEOUT_MS, new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as the handle getters and clearConversation, so a handle is
                // not closed while it is being fetched or deleted.
                synchronized (TIMEOUT_MS) {
                    closeExpiredHandles(System.currentTimeMillis());
                }
            }
        });
    }

    @Override
    public void deleteConversation(MessageKey key) {
        // Only removes this conversation's database rows; the index and data files stay on disk.
        ChatMessageDao.deleteByConversation(key.type, key.id);
    }

    @Override
    public void updateMessage(final ChatMessage msg, final MessageCallback v) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatMessage message = msg;
                    MessageKey mk = MessageKey.of(message.chatType, message.targetId);
                    MessageIndexFile indexFile = getIndexFile(mk, 0);
                    MessageDataFile dataFile = getDataFile(mk, 0);

                    int type = message.getContentType();
                    // Types 2 and 3 with under 500 UTF-8 bytes are padded on a clone, so the
                    // caller's object keeps its text.
                    if (type == 3 || type == 2) {
                        // Short content is padded to 500 bytes
                        if (message.content.getBytes("utf-8").length < 500) {
                            message = message.clone();
                            ChatMessage.padContent(message, 500);
                        }
                    }

                    // Sender name and avatar are stored only for messages that are not from self.
                    int messageSize = encodeMessage(message, buffer, message.isFromSelf() == false);
                    final MessageIndexBase originalIndex = message.getMessageIndex();
                    IndexEntry oldEntry = indexFile.readEntry((int)originalIndex.getIndex());
                    // A replacement fits only when its encoded size equals the stored length, so
                    // the record can be rewritten at the same offset without moving later records.
                    // Otherwise the exception below is caught and printed, and v is never called.
                    if (messageSize == oldEntry.length) {
                        oldEntry.dataCrc = crc8.dataChecksum(buffer, messageSize);
                        oldEntry.timestamp = message.getTimestamp();
                        // The index CRC is taken last because it covers the new data CRC and
                        // timestamp.
                        oldEntry.indexCrc = crc8.entryChecksum(oldEntry);
                        dataFile.write(oldEntry.dataOffset, buffer, 0, messageSize);
                        indexFile.updateEntry((int)message.getMessageIndex().getIndex(), oldEntry);

                        if (v != null) {
                            // Puts back the unpadded text before handing the message to the
                            // callback.
                            message.content = msg.content;
                            v.onMessage(message);
                        }
                    } else {
                        throw new IllegalStateException("message length does not match. original: " + oldEntry.length + ", new: " + messageSize);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes one record into buffer and returns its size: message id (8), sender id (8), name
     * length (1) and bytes, avatar length (1) and bytes, then a 2-byte length and the bytes for
     * content and for extra when present. For example, no name, no avatar and content "hi" give 16
     * + 1 + 1 + 2 + 2 = 22.
     */
    private static int encodeMessage(ChatMessage msg, byte[] buffer, boolean includeSenderInfo) throws UnsupportedEncodingException {
        int cursor;
        BinaryIo.writeLong(msg.messageId, buffer, 0);
        BinaryIo.writeLong(msg.senderId, buffer, 8);
        // The cursor starts just after the name-length byte at offset 16.
        cursor = 17;
        // These strings' length has one byte, so one longer than 255 bytes is stored as absent.
        if (!includeSenderInfo || msg.senderName == null || msg.senderName.length() <= 0
                || msg.senderName.getBytes("utf-8").length > 255) {
            BinaryIo.writeByte(0, buffer, 16);
        } else {
            byte[] utf8Array = msg.senderName.getBytes("utf-8");
            int length = utf8Array.length;
            BinaryIo.writeByte(length, buffer, 16);
            BinaryIo.writeBytes(utf8Array, buffer, 17);
            cursor += length;
        }
        if (!includeSenderInfo || msg.senderAvatar == null || msg.senderAvatar.length() <= 0
                || msg.senderAvatar.getBytes("utf-8").length > 255) {
            BinaryIo.writeByte(0, buffer, cursor);
            ++cursor;
        } else {
            byte[] utf8Array = msg.senderAvatar.getBytes("utf-8");
            int length = utf8Array.length;
            BinaryIo.writeByte(length, buffer, cursor);
            ++cursor;
            BinaryIo.writeBytes(utf8Array, buffer, cursor);
            cursor += length;
        }
        if (msg.hasContent()) {
            byte[] utf8Bytes = msg.content.getBytes("utf-8");
            // Each length is cast to short and stored in two bytes.
            BinaryIo.writeShort((short)utf8Bytes.length, buffer, cursor);
            cursor += 2;
            BinaryIo.writeBytes(utf8Bytes, buffer, cursor);
            cursor += utf8Bytes.length;
        }
        if (msg.hasExtra()) {
            byte[] utf8Bytes = msg.extra.toString().getBytes("utf-8");
            BinaryIo.writeShort((short)utf8Bytes.length, buffer, cursor);
            cursor += 2;
            BinaryIo.writeBytes(utf8Bytes, buffer, cursor);
            cursor += utf8Bytes.length;
        }
        return cursor;
    }

    @Override
    public synchronized void initialize(final Context context, final long uid) {
        // The same user is a no-op. Otherwise the switch runs on the worker, after the writes
        // posted before it, and this call waits for it: every cached handle is closed under the
        // handle lock before baseDir changes, so no handle opened for the previous user is reused
        // and none is closed under a write.
        if (this.userId != uid) {
            this.userId = uid;
            final CountDownLatch switched = new CountDownLatch(1);
            worker.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (TIMEOUT_MS) {
                            closeExpiredHandles(0);
                            baseDir = DirectoryUtils.getUserDir(context, uid);
                        }
                    } finally {
                        switched.countDown();
                    }
                }
            });
            try {
                switched.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Closes both handles of each conversation whose index was fetched more than TIMEOUT_MS before
     * expireTime, and drops it from all three maps. For example, last access 1,000 and expireTime
     * 121,500 give 1,000 + 120,000 < 121,500, so that conversation closes.
     */
    private void closeExpiredHandles(long expireTime) {
        Map<MessageKey, Long> accessTimes = lastAccessTimes;
        if (accessTimes.size() == 0)
            return;

        final Iterator<MessageKey> iterator = accessTimes.keySet().iterator();
        while (iterator.hasNext()) {
            final MessageKey key = iterator.next();
            // An expire time of 0 closes every handle.
            if (expireTime == 0 || accessTimes.get(key) + TIMEOUT_MS < expireTime) {
                // Removal goes through the iterator so the map is not changed behind the loop.
                iterator.remove();
                // Close failures are swallowed so the walk goes on to the remaining keys.
                try {
                    indexFiles.remove(key).close();
                    dataFiles.remove(key).close();
                } catch (Exception ignore) {
                }
                DebugLog.log(">>>>>>>>>>>>>>>>> file handle timed out: " + key);
            }
        }
    }

    @Override
    public void clearConversation(MessageKey key) {
        synchronized (TIMEOUT_MS) {
            try {
                MessageIndexFile indexFile = indexFiles.get(key);
                MessageDataFile dataFile = dataFiles.get(key);
                if (indexFile == null) {
                    indexFile = getIndexFile(key, 0);
                }
                if (dataFile == null) {
                    dataFile = getDataFile(key, 0);
                }
                indexFile.delete();
                dataFile.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The map entries are dropped even if opening or deleting failed.
                dataFiles.remove(key);
                indexFiles.remove(key);
            }
        }
    }

    public void touchMessage(ChatMessage msg) {
        // Only the stored timestamp changes; updateMessageTime does the work.
        updateMessageTime(msg);
    }

    /**
     * Returns the cached handle or opens <dir>/<type>/<id>.idx, where dir is the ownerId's user
     * directory when ownerId > 0 and baseDir otherwise. The cache is keyed by mk alone, so once a
     * handle is open, later calls reuse it whatever ownerId they pass. Every call refreshes the
     * idle timer.
     */
    MessageIndexFile getIndexFile(MessageKey mk, long ownerId) throws IOException {
        synchronized (TIMEOUT_MS) {
            lastAccessTimes.put(mk, System.currentTimeMillis());

            MessageIndexFile indexFile = indexFiles.get(mk);
            if (indexFile == null) {
                File parent;
                if (ownerId > 0) {
                    File userDir = DirectoryUtils.getUserDir(LilithChatInternal.getContext(), ownerId);
                    parent = new File(userDir, String.valueOf(mk.type));
                } else {
                    parent = new File(baseDir, String.valueOf(mk.type));
                }
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
                indexFile = new MessageIndexFile(parent, mk.id);
                indexFiles.put(mk, indexFile);
            }
            return indexFile;
        }
    }

    @Override
    public void insertMessage(final MessageKey key, MessageIndexBase index, String json, long timestamp) {
        // The JSON row is filed under the absolute slot resolved against the count, which is taken
        // on the worker, so it includes every append posted before this call.
        final int[] messageCount = new int[1];
        final CountDownLatch counted = new CountDownLatch(1);
        worker.post(new Runnable() {
            @Override
            public void run() {
                messageCount[0] = countMessages(key);
                counted.countDown();
            }
        });
        try {
            counted.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ChatMessageExt p = new ChatMessageExt();
        p.gameId = 0;
        p.serverId = "";
        p.msgType = key.type;
        p.targetId = key.id;
        p.msgIndex = (int)resolveOffset(index, messageCount[0]);
        p.extJson = json;
        p.timestamp = timestamp;

        ChatMessageDao.insert(p);
    }

    @Override
    public void saveMessage(ChatMessage msg) {
        appendMessage(msg, null);
    }

    private void appendMessage(final ChatMessage msg, final MessageCallback v) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                ChatMessage stored = null;
                try {
                    ChatMessage message = msg;
                    MessageKey key = MessageKey.of(message.chatType, message.targetId);
                    MessageIndexFile indexFile = getIndexFile(key, message.ownerId);
                    MessageDataFile dataFile = getDataFile(key, message.ownerId);
                    // Keeps the index the caller set, then assigns the next slot, which equals the
                    // count before this append.
                    message.setOriginalIndex(message.getMessageIndex());
                    message.setMessageIndex(storageContext.getIndexFactory().createPlainIndex(indexFile.getCount(), 1, 0));

                    int type = message.getContentType();
                    if (type == 3 || type == 2) {
                        // Short content is padded to 500 bytes
                        if (message.content.getBytes("utf-8").length < 500) {
                            message = message.clone();
                            ChatMessage.padContent(message, 500);
                        }
                    }

                    int messageSize = encodeMessage(message, buffer, message.isFromSelf() == false);
                    // Records are laid end to end, so the new one starts at the current total data
                    // size. For example, dataSize 1,000 and a 22-byte record fill bytes 1,000 to
                    // 1,021, and append then raises dataSize to 1,022.
                    int messageOffset = indexFile.getDataSize();
                    IndexEntry entry = new IndexEntry();
                    entry.dataCrc = crc8.dataChecksum(buffer, messageSize); // data crc8
                    entry.timestamp = message.getTimestamp();
                    entry.dataOffset = messageOffset;
                    entry.length = messageSize;
                    entry.indexCrc = crc8.entryChecksum(entry); // index crc8

                    // The index entry is added only after the data write returns.
                    dataFile.write(messageOffset, buffer, 0, messageSize);
                    indexFile.append(entry);
                    stored = msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (v != null) {
                    // The callback runs on the worker thread once the record is stored, and gets
                    // null when the append failed.
                    v.onMessage(stored);
                }
            }
        });
    }

    /**
     * Appends list entries one at a time. Each append's callback files the message under its key
     * and then posts the next append, so list order is kept; a message whose append failed is left
     * out. onGrouped runs from the last message's callback, after that message's bytes are written.
     */
    private void groupByConversationFrom(final List<ChatMessage> list, final int index,
                                         final Map<MessageKey,List<ChatMessage>> arrays, final GroupedCallback callback) {
        final ChatMessage msg = list.get(index);

        appendMessage(msg, new MessageCallback() {
            @Override
            public void onMessage(ChatMessage message) {
                if (message != null) {
                    MessageKey rk = MessageKey.of(message.chatType, message.targetId);
                    if (!arrays.containsKey(rk)) {
                        arrays.put(rk, new ArrayList<ChatMessage>());
                    }
                    //noinspection ConstantConditions
                    arrays.get(rk).add(message);
                }

                if (index < list.size() - 1) {
                    groupByConversationFrom(list, index + 1, arrays, callback);
                } else if (callback != null) {
                    callback.onGrouped(arrays);
                }
            }
        });
    }

    @Override
    public void queryMessages(List<ChatMessage> list, GroupedCallback v) {
        final HashMap<MessageKey,List<ChatMessage>> map = new HashMap<>();
        // A null or empty list reports an empty map at once, on the calling thread.
        if (list == null || list.isEmpty()) {
                        if (v != null) {
                            v.onGrouped(map);
                        }
            return;
        }
        groupByConversationFrom(list, 0, map, v);
    }

    public void updateMessageTime(final ChatMessage msg) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageKey rk = MessageKey.of(msg.chatType, msg.targetId);
                    MessageIndexFile indexFile = getIndexFile(rk, 0);
                    // updateTimestamp throws for slots outside the count, and that exception is
                    // caught below.
                    indexFile.updateTimestamp((int)msg.getMessageIndex().getIndex(), msg.getTimestamp());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void countMessages(final MessageKey key, CountCallback v) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    // Counting is posted to the worker, so it sees every append posted before it.
                    v.onCount(ChatMessageStorage.this.countMessages(key));
                }
            }
        });
    }

    /**
     * Translates a possibly relative message index into an absolute index within the conversation.
     */
    long resolveOffset(MessageIndexBase startIndex, int totalCount) {
        long realOffset = startIndex.getOffset();
        // Flag bit 1 means offset plus packed value, and bit 2 means the offset is used as is.
        // With neither, the offset is relative to the last message: a negative offset counts back
        // from it, and any other value means the last message itself. With 10 messages, -3 gives
        // -3 + 9 = 6 and 4 gives 9; with 0 messages the result is -1 or lower.
        if ((startIndex.getFlag() & 1) == 1) {
            realOffset += startIndex.getPackedValue();
        } else if((startIndex.getFlag() & 2) == 2) {
            //do nothing. the offset is an absolute one
        } else {
            if (realOffset < 0) {
                realOffset += totalCount - 1;
            } else {
                realOffset = totalCount -1;
            }
        }
        return realOffset;
    }

    /**
     * Turns a range into an absolute start and a count. Range flag bit 1 means count-based, and
     * bit 2 means overscan.
     */
    MessageRangeBase resolveRange(MessageKey key, MessageRangeBase range, int totalCount) {
        long absoluteStartIndex = resolveOffset(range.getStart(), totalCount);
        long absoluteEndIndex = 0;
        boolean overscan = ((range.getFlags() & 2) == 2);
        // Start index must NOT be smaller than 0 if overscan is false; the part before 0 is taken off the count.
        int startShift;
        // For example, a count-based range starting at -5 for 20 messages becomes start 0 with 15
        // messages.
        if (!overscan && absoluteStartIndex < 0) {
            startShift = (int)absoluteStartIndex;
            absoluteStartIndex = 0;
        } else {
            startShift = 0;
        }
        MessageIndexBase index = storageContext.getIndexFactory().createPlainIndex((int)absoluteStartIndex, 1, 0);
        int messageCount;
        if ((range.getFlags() & 1) == 1) {
            messageCount = startShift + range.getCount();
        } else {
            absoluteEndIndex = resolveOffset(range.getEnd(), totalCount);
            // With overscan the end is clamped to the last message. For example, start 2 and end 6
            // give 6 - 2 + 1 = 5 messages.
            if (overscan && absoluteEndIndex >= totalCount) {
                absoluteEndIndex = totalCount - 1;
            }
            messageCount = (int)(absoluteEndIndex - absoluteStartIndex + 1);
        }
        return storageContext.getRangeFactory().createRangeWithFlags(index, messageCount, overscan);
    }

    @Override
    public void loadRange(MessageKey key, MessageRangeBase range, LoadCallback v) {
        // A null range or null start returns without calling v.
        if (range == null || range.getStart() == null)
            return;
        worker.post(new ReadTask(this, key, range, v));
    }

    /**
     * Reads the messages from count slots before the anchor message to count slots after it,
     * leaving out the anchor itself when exclusive.
     */
    @Override
    public void loadAround(MessageKey key, ChatMessage message, int count, final boolean exclusive, final LoadCallback v) {
        final long anchor = message.getMessageIndex().getIndex();
        MessageIndexFactory indexes = storageContext.getIndexFactory();
        MessageRangeBase range = storageContext.getRangeFactory().createRangeBetween(
                indexes.createPlainIndex((int) Math.max(0, anchor - count), 1, 0),
                indexes.createPlainIndex((int) (anchor + count), 1, 0));
        loadRange(key, range, new LoadCallback() {
            private ChatMessage first;
            private ChatMessage last;
            private int loaded;

            @Override
            public void onMessage(ChatMessage msg) {
                if (exclusive && msg.getMessageIndex().getIndex() == anchor) {
                    return;
                }
                if (loaded++ == 0) {
                    first = msg;
                }
                last = msg;
                if (v != null) {
                    v.onMessage(msg);
                }
            }

            @Override
            public void onRange(int startToken, ChatMessage head, ChatMessage tail, LoadResult result) {
                if (v != null) {
                    v.onRange(loaded, first, last, result);
                }
            }
        });
    }

    /**
     * Reads from the absolute slot startIndex to the last message.
     */
    @Override
    public void loadFromIndex(MessageKey key, long startIndex, LoadCallback v) {
        MessageIndexFactory indexes = storageContext.getIndexFactory();
        // Flag 0 with offset 0 resolves to the last message.
        loadRange(key, storageContext.getRangeFactory().createRangeBetween(
                indexes.createPlainIndex((int) startIndex, 1, 0), indexes.createPlainIndex(0, 0, 0)), v);
    }

    /**
     * Reads the message stored at the given message's slot; res gets null when there is none.
     */
    @Override
    public void queryMessage(ChatMessage message, final MessageCallback res) {
        MessageIndexBase slot = storageContext.getIndexFactory()
                .createPlainIndex((int) message.getMessageIndex().getIndex(), 1, 0);
        loadRange(MessageKey.of(message.chatType, message.targetId),
                storageContext.getRangeFactory().createRange(slot, 1), new LoadCallback() {
            private ChatMessage found;

            @Override
            public void onMessage(ChatMessage msg) {
                found = msg;
            }

            @Override
            public void onRange(int startToken, ChatMessage head, ChatMessage tail, LoadResult result) {
                if (res != null) {
                    res.onMessage(found);
                }
            }
        });
    }

    /**
     * Records cannot be removed from the files without moving every later slot, so the message's
     * entry is rewritten with length 0, which reads skip. The slot stays counted.
     */
    @Override
    public void deleteMessage(final ChatMessage msg) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageIndexFile indexFile = getIndexFile(MessageKey.of(msg.chatType, msg.targetId), 0);
                    int slot = (int) msg.getMessageIndex().getIndex();
                    IndexEntry entry = indexFile.readEntry(slot);
                    entry.length = 0;
                    entry.dataCrc = 0;
                    entry.indexCrc = crc8.entryChecksum(entry);
                    indexFile.updateEntry(slot, entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void queryByTime(MessageKey key, long timestamp, LoadCallback v) {
        if (v != null) {
            // Reports no match at once without searching.
            v.onMessage(null);
        }
    }

    /**
     * Same lookup as getIndexFile but for the data file. It does not refresh the access time, so
     * expiry follows index use only.
     */
    MessageDataFile getDataFile(MessageKey mk, long ownerId)
            throws FileNotFoundException {
        synchronized (TIMEOUT_MS) {
            MessageDataFile dataFile = dataFiles.get(mk);
            if (dataFile == null) {
                File parent;
                if (ownerId > 0) {
                    File userDir = DirectoryUtils.getUserDir(LilithChatInternal.getContext(), ownerId);
                    parent = new File(userDir, String.valueOf(mk.type));
                } else {
                    parent = new File(baseDir, String.valueOf(mk.type));
                }
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
                dataFile = new MessageDataFile(parent, mk.id);
                dataFiles.put(mk, dataFile);
            }
            return dataFile;
        }
    }
}

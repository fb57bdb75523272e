/*
 * The database backend of the message storage (storage mode 1). A conversation's messages live in
 * partition tables, one per 30 days of message time (ChatMessagePartitions), each recorded by a
 * ChatMessageTableInfo row (ChatMessageTableDao) with the message ids it holds. A message's index
 * is type 2 and carries packIndex(partition, row id), so index order is conversation order.
 * Positions in ranges count messages over all partitions and resolve as the file storage's do.
 * The database is the signed-in user's, opened by LilithChat.login. Calls run on the caller's
 * thread and report before they return.
 */
package sh.lilith.lilithchat.im.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.lilith.lilithchat.common.db.ChatImageDao;
import sh.lilith.lilithchat.common.db.ChatMessagePartitions;
import sh.lilith.lilithchat.common.db.ChatMessageTableDao;
import sh.lilith.lilithchat.im.CountCallback;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.pojo.ChatMessageTableInfo;

/**
 * Every range or count call rebuilds the partition list with partsOf and counts each table's rows
 * again, so positions always reflect the rows present at the time of the call; nothing is cached
 * between calls.
 */
class ChatMessageDbStorageManager implements MessageBackend {
    /**
     * saveMessage cuts this many characters off the front of a partition table name to build its
     * index name, so names from ChatMessagePartitions.tableName must begin with this prefix.
     */
    private static final String TABLE_PREFIX = "chat_msg_internal_";

    /**
     * Used only by indexOf, which needs its index factory to build each message's type 2 index.
     */
    private final StorageProvider storageContext;

    ChatMessageDbStorageManager(StorageProvider storageContext) {
        this.storageContext = storageContext;
    }

    /** One partition table of a conversation and its row count. */
    private static final class Part {
        final String table;
        final int partition;
        final long count;

        Part(String table, int partition, long count) {
            this.table = table;
            this.partition = partition;
            this.count = count;
        }
    }

    @Override
    public void initialize(Context context, long userId) {
        // The user's database is opened by LilithChat.login; tables are created on first save.
    }

    private static SQLiteDatabase db() {
        return Cache.openDatabase();
    }

    @Override
    public void saveMessage(ChatMessage message) {
        // The partition comes from the message time, so one conversation's messages spread over
        // several tables as its messages span more 30-day windows.
        MessageKey key = MessageKey.of(message.chatType, message.targetId);
        int partition = ChatMessagePartitions.partitionOf(message.timestamp);
        ChatMessageTableInfo info = ChatMessageTableDao.findTableInfo(key, partition);
        // No record means this is the partition's first message, so its table, its message_id
        // index and its ChatMessageTableInfo row are created before the insert.
        if (info == null) {
            String table = ChatMessagePartitions.tableName(key, partition);
            db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " message_id INTEGER, sender_id INTEGER, sender_name TEXT, sender_avatar TEXT,"
                    + " content TEXT, extra TEXT, ext_json TEXT, timestamp INTEGER)");
            db().execSQL("CREATE INDEX IF NOT EXISTS "
                    + ChatMessagePartitions.indexName(table.substring(TABLE_PREFIX.length()))
                    + " ON " + table + " (message_id)");
            info = ChatMessageTableDao.addTableInfo(key, message.timestamp, partition, table);
        }
        // insertOrThrow throws on failure, so neither the message's index nor the partition record
        // changes unless the row exists; AUTOINCREMENT row ids rise with each insert, which gives
        // each table its order.
        long row = db().insertOrThrow(info.tableName, null, valuesOf(message));
        // The incoming index is kept as the original before it is replaced by the packed database
        // index.
        message.setOriginalIndex(message.getMessageIndex());
        message.setMessageIndex(indexOf(partition, row));

        // A negative minimum counts as unset, so the first saved id becomes the minimum; with
        // minMessageId -1 and message id 42 it becomes 42.
        if (info.minMessageId < 0 || message.messageId < info.minMessageId) {
            info.minMessageId = message.messageId;
        }
        info.maxMessageId = Math.max(info.maxMessageId, message.messageId);
        // The record keeps the earliest timestamp of any message in the partition.
        info.timestamp = Math.min(info.timestamp, message.timestamp);
        info.save();
    }

    @Override
    public void updateMessage(ChatMessage message, MessageCallback res) {
        // The index's high part names the partition and its low part the row id, so the row is
        // found without searching.
        ChatMessagePartitions.PackedIndex at = ChatMessagePartitions.indexOf(message.getMessageIndex());
        ChatMessageTableInfo info = ChatMessageTableDao.findTableInfo(keyOf(message), at.high);
        // res is called only when a row was actually changed; a missing partition or row leaves it
        // uncalled.
        if (info != null && db().update(info.tableName, valuesOf(message), "row_id=?",
                new String[]{String.valueOf(at.low)}) > 0 && res != null) {
            res.onMessage(message);
        }
    }

    @Override
    public void deleteMessage(ChatMessage message) {
        ChatMessagePartitions.PackedIndex at = ChatMessagePartitions.indexOf(message.getMessageIndex());
        ChatMessageTableInfo info = ChatMessageTableDao.findTableInfo(keyOf(message), at.high);
        if (info != null) {
            // The row is removed outright, so later positions shift down by one on the next
            // partsOf.
            db().delete(info.tableName, "row_id=?", new String[]{String.valueOf(at.low)});
        }
    }

    /**
     * Finds the message by its index, or by its message id when it has no index; res gets null
     * when there is none.
     */
    @Override
    public void queryMessage(ChatMessage message, MessageCallback res) {
        MessageKey key = keyOf(message);
        ChatMessage found = null;
        // With an index the lookup is one partition and one row; without one, each candidate
        // partition is searched by message id and the first match wins.
        if (message.getMessageIndex() != null) {
            ChatMessagePartitions.PackedIndex at = ChatMessagePartitions.indexOf(message.getMessageIndex());
            ChatMessageTableInfo info = ChatMessageTableDao.findTableInfo(key, at.high);
            if (info != null) {
                found = queryOne(key, info, "row_id=?", at.low);
            }
        } else {
            List<ChatMessageTableInfo> infos = ChatMessageTableDao.findTableInfosContaining(key, message.messageId);
            for (int i = 0; infos != null && i < infos.size() && found == null; i++) {
                found = queryOne(key, infos.get(i), "message_id=?", message.messageId);
            }
        }
        if (res != null) {
            res.onMessage(found);
        }
    }

    private ChatMessage queryOne(MessageKey key, ChatMessageTableInfo info, String where, long value) {
        // where is always a fixed clause supplied by this class; only the value is bound as a
        // parameter.
        try (Cursor cursor = db().rawQuery("SELECT * FROM " + info.tableName + " WHERE " + where + " LIMIT 1",
                new String[]{String.valueOf(value)})) {
            // The partition is passed along so the result carries the same packed index
            // saveMessage gave it.
            return cursor.moveToNext() ? messageOf(cursor, key, info.partitionId) : null;
        }
    }

    /** Saves every message, then reports them grouped by conversation. */
    @Override
    public void queryMessages(List<ChatMessage> list, GroupedCallback res) {
        Map<MessageKey, List<ChatMessage>> groups = new HashMap<>();
        if (list != null) {
            for (ChatMessage message : list) {
                // saveMessage replaces each message's index in place, so the grouped lists hold
                // the messages with their new database indexes; a message listed twice is saved
                // twice.
                saveMessage(message);
                MessageKey key = keyOf(message);
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<ChatMessage>());
                }
                groups.get(key).add(message);
            }
        }
        if (res != null) {
            res.onGrouped(groups);
        }
    }

    /** Sets the extension JSON of the message at index. */
    @Override
    public void insertMessage(MessageKey key, MessageIndexBase index, String json, long createdOn) {
        List<Part> parts = partsOf(key);
        // The index is resolved to one position and a single message read there; a position
        // outside the conversation reads nothing and nothing is updated.
        List<ChatMessage> found = read(key, parts, resolve(index, parts, total(parts)), 1);
        if (!found.isEmpty()) {
            // The found message's packed index supplies the partition and row for the update.
            ChatMessagePartitions.PackedIndex at = ChatMessagePartitions.indexOf(found.get(0).getMessageIndex());
            ContentValues values = new ContentValues();
            values.put("ext_json", json);
            db().update(ChatMessagePartitions.tableName(key, at.high), values, "row_id=?",
                    new String[]{String.valueOf(at.low)});
        }
    }

    /** Drops the conversation's partition tables and their records. */
    @Override
    public void clearConversation(MessageKey key) {
        List<ChatMessageTableInfo> infos = ChatMessageTableDao.listTableInfos(key);
        for (int i = 0; infos != null && i < infos.size(); i++) {
            // Each partition table is dropped before the records that name them are deleted, since
            // the records are the only list of those tables.
            db().execSQL("DROP TABLE IF EXISTS " + infos.get(i).tableName);
        }
        ChatMessageTableDao.deleteTableInfos(key);
    }

    /** Clears the conversation and deletes its image records. */
    @Override
    public void deleteConversation(MessageKey key) {
        clearConversation(key);
        ChatImageDao.deleteImages(key.type, key.id);
    }

    @Override
    public void countMessages(MessageKey key, CountCallback callback) {
        long total = total(partsOf(key));
        if (callback != null) {
            // The long total is cast to int for the callback.
            callback.onCount((int) total);
        }
    }

    @Override
    public void loadRange(MessageKey key, MessageRangeBase range, LoadCallback callback) {
        List<Part> parts = partsOf(key);
        long total = total(parts);
        long start = resolve(range.getStart(), parts, total);
        long count;
        // Flag bit 1 means the range gives a count; otherwise the end position is resolved and
        // taken as inclusive, clamped to the last message.
        if ((range.getFlags() & 1) == 1) {
            count = range.getCount();
        } else {
            // With 10 messages, a start of flag 0 and offset -3 resolves to 6 and an end of flag 0
            // resolves to 9, so count is 4 and positions 6 to 9 are read.
            long end = Math.min(resolve(range.getEnd(), parts, total), total - 1);
            count = end - start + 1;
        }
        // A start before the first message is moved to 0 and the count shortened to match: start
        // -2 with count 5 reads positions 0 to 2; a count left at zero or below reads nothing.
        if (start < 0) {
            count += start;
            start = 0;
        }
        deliver(read(key, parts, start, count), start, total, callback);
    }

    /** The messages from count before the anchor to count after it, without it when exclusive. */
    @Override
    public void loadAround(MessageKey key, ChatMessage message, int count, boolean exclusive, LoadCallback callback) {
        List<Part> parts = partsOf(key);
        // The anchor must already carry an index, since its position comes from that index.
        long anchor = ordinalOf(parts, message.getMessageIndex().getIndex());
        long start = Math.max(0, anchor - count);
        // With the anchor at position 5 and count 3, start is 2 and seven messages, positions 2 to
        // 8, are read.
        List<ChatMessage> messages = read(key, parts, start, anchor + count - start + 1);
        long total = total(parts);
        // The result is built before the anchor is removed, so reachesTail is judged on the full
        // read.
        LoadResult result = resultOf(messages, start, total);
        if (exclusive && anchor - start < messages.size()) {
            // The anchor sits anchor - start places into the list, 3 in the example above; the
            // size check skips removal when the read ended before reaching it.
            messages.remove((int) (anchor - start));
        }
        report(messages, result, callback);
    }

    /** The messages from the one whose packed index is startIndex to the last. */
    @Override
    public void loadFromIndex(MessageKey key, long startIndex, LoadCallback callback) {
        List<Part> parts = partsOf(key);
        long total = total(parts);
        long start = ordinalOf(parts, startIndex);
        // total - start reads through to the last message.
        deliver(read(key, parts, start, total - start), start, total, callback);
    }

    private void deliver(List<ChatMessage> messages, long start, long total, LoadCallback callback) {
        report(messages, resultOf(messages, start, total), callback);
    }

    private static LoadResult resultOf(List<ChatMessage> messages, long start, long total) {
        LoadResult result = new LoadResult();
        // Both flags are always true here; reachesHead and reachesTail come from where the read
        // sits among total messages.
        result.isPreviousValidInLocal = true;
        result.isPostValidInLocal = true;
        result.reachesHead = start == 0;
        result.reachesTail = start + messages.size() >= total;
        return result;
    }

    private static void report(List<ChatMessage> messages, LoadResult result, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        // Head and tail stay as resultOf left them when nothing was read, and onRange still runs
        // with a count of 0.
        if (!messages.isEmpty()) {
            result.headMessage = messages.get(0);
            result.tailMessage = messages.get(messages.size() - 1);
        }
        for (ChatMessage message : messages) {
            callback.onMessage(message);
        }
        callback.onRange(messages.size(), result.headMessage, result.tailMessage, result);
    }

    /**
     * The position an index names, as ChatMessageStorage.resolveOffset gives it: flag bit 1 is
     * the indexed message's position plus offset, bit 2 the offset itself, and neither counts back
     * from the last message by a negative offset, or names the last message.
     */
    private long resolve(MessageIndexBase index, List<Part> parts, long total) {
        long position = index.getOffset();
        // Bit 1 is tested first, so a flag with both bits set is read as relative to the indexed
        // message.
        if ((index.getFlag() & 1) == 1) {
            position += ordinalOf(parts, index.getIndex());
        } else if ((index.getFlag() & 2) != 2) {
            // With 10 messages, flag 0 and offset -2 give 7; any offset of zero or more gives 9,
            // the last message.
            position = position < 0 ? position + total - 1 : total - 1;
        }
        return position;
    }

    /** How many messages come before the one with this packed index. */
    private long ordinalOf(List<Part> parts, long packedIndex) {
        ChatMessagePartitions.PackedIndex at = ChatMessagePartitions.unpackIndex(packedIndex);
        long ordinal = 0;
        for (Part part : parts) {
            // Earlier partitions add all their rows and the indexed partition adds its rows with
            // smaller row ids; later partitions add nothing. Counts 4 and 6 in partitions 10 and
            // 11, with two rows before the target in 11, give 6.
            if (part.partition < at.high) {
                ordinal += part.count;
            } else if (part.partition == at.high) {
                ordinal += DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM " + part.table + " WHERE row_id<?",
                        new String[]{String.valueOf(at.low)});
            }
        }
        return ordinal;
    }

    private List<Part> partsOf(MessageKey key) {
        List<Part> parts = new ArrayList<>();
        // read walks the parts in this list's order, so conversation order depends on the ordering
        // this call returns.
        List<ChatMessageTableInfo> infos = ChatMessageTableDao.listTableInfosOrdered(key, true);
        for (int i = 0; infos != null && i < infos.size(); i++) {
            ChatMessageTableInfo info = infos.get(i);
            // Rows are counted now, so deleted rows drop out of every later position.
            parts.add(new Part(info.tableName, info.partitionId, DatabaseUtils.queryNumEntries(db(), info.tableName)));
        }
        return parts;
    }

    private static long total(List<Part> parts) {
        long total = 0;
        for (Part part : parts) {
            total += part.count;
        }
        return total;
    }

    /** Up to count messages in conversation order, starting at position start. */
    private List<ChatMessage> read(MessageKey key, List<Part> parts, long start, long count) {
        List<ChatMessage> messages = new ArrayList<>();
        long skip = start;
        for (Part part : parts) {
            // The remaining want is recomputed per table, so a count larger than the rows left
            // just returns fewer messages.
            long wanted = count - messages.size();
            if (wanted <= 0) {
                break;
            }
            // Whole tables before start are skipped by their counts: with counts 4 and 6, start 6
            // skips the first table and reads the second from its third row.
            if (skip >= part.count) {
                skip -= part.count;
                continue;
            }
            try (Cursor cursor = db().rawQuery("SELECT * FROM " + part.table + " ORDER BY row_id LIMIT ? OFFSET ?",
                    new String[]{String.valueOf(wanted), String.valueOf(skip)})) {
                while (cursor.moveToNext()) {
                    messages.add(messageOf(cursor, key, part.partition));
                }
            }
            // Only the first table read starts partway in; every later one is read from its first
            // row.
            skip = 0;
        }
        return messages;
    }

    private MessageIndexBase indexOf(int partition, long row) {
        long packed = ChatMessagePartitions.packIndex(new ChatMessagePartitions.PackedIndex(partition, row));
        // Flag 1 with offset 0 makes the index resolve to the message's own position in resolve.
        return storageContext.getIndexFactory().createEndIndex(packed, 1, 0);
    }

    private static MessageKey keyOf(ChatMessage message) {
        return MessageKey.of(message.chatType, message.targetId);
    }

    private static ContentValues valuesOf(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("message_id", message.messageId);
        values.put("sender_id", message.senderId);
        values.put("sender_name", message.senderName);
        values.put("sender_avatar", message.senderAvatar);
        values.put("content", message.content);
        // extra is stored as JSON text; messageOf parses it back and stores null when it does not
        // parse.
        values.put("extra", message.extra == null ? null : message.extra.toString());
        values.put("ext_json", message.extJson);
        values.put("timestamp", message.timestamp);
        return values;
    }

    private ChatMessage messageOf(Cursor cursor, MessageKey key, int partition) {
        ChatMessage message = new ChatMessage();
        message.chatType = key.type;
        message.targetId = key.id;
        message.messageId = cursor.getLong(cursor.getColumnIndexOrThrow("message_id"));
        message.senderId = cursor.getLong(cursor.getColumnIndexOrThrow("sender_id"));
        message.senderName = cursor.getString(cursor.getColumnIndexOrThrow("sender_name"));
        message.senderAvatar = cursor.getString(cursor.getColumnIndexOrThrow("sender_avatar"));
        message.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        String extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        try {
            message.extra = extra == null ? null : new JSONObject(extra);
        } catch (JSONException e) {
            message.extra = null;
        }
        message.extJson = cursor.getString(cursor.getColumnIndexOrThrow("ext_json"));
        message.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        // The index is rebuilt from the partition and row id, matching the one saveMessage
        // assigned; the original index is not restored.
        message.setMessageIndex(indexOf(partition, cursor.getLong(cursor.getColumnIndexOrThrow("row_id"))));
        return message;
    }
}

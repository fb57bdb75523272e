/*
 * Reads and writes ChatMessageTableInfo rows, which record for each conversation key the partition
 * tables that exist, their names, their earliest timestamp and the message id range they hold.
 * Every query catches its own exception, prints it and returns null. Callers must therefore treat
 * null as a failure and, for single lookups, also as not found. The range queries let a caller
 * walk partitions in order, outward from one starting partition, toward older or newer ones.
 */
package sh.lilith.lilithchat.common.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import sh.lilith.lilithchat.im.storage.MessageKey;
import sh.lilith.lilithchat.pojo.ChatMessageTableInfo;

public class ChatMessageTableDao {

    public static ChatMessageTableInfo addTableInfo(MessageKey key, long minTimestamp, int partition, String tableName) {
        // Setting both message id bounds to -1 marks a table whose id range is not yet known.
        // findTableInfosContaining can never match such a row for a message id of 0 or more,
        // because max_msg_id -1 is below it.
        return saveTableInfo(key, minTimestamp, partition, tableName, -1L, -1L);
    }

    public static List<ChatMessageTableInfo> listTableInfos(MessageKey key) {
        List<ChatMessageTableInfo> infos = null;
        try {
            infos = new Select()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=?", key.type, key.id)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static ChatMessageTableInfo saveTableInfo(MessageKey key, long minTimestamp, int partition, String tableName,
                                                     long minMsgId, long maxMsgId) {
        ChatMessageTableInfo info = null;

        try {
            info = new ChatMessageTableInfo();
            info.msgType = key.type;
            info.targetId = key.id;
            info.timestamp = minTimestamp;
            info.partitionId = partition;
            info.tableName = tableName;
            info.minMessageId = minMsgId;
            info.maxMessageId = maxMsgId;
            // If save throws, the filled but unsaved info object is still returned rather than
            // null.
            info.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public static ChatMessageTableInfo findTableInfo(MessageKey key, int partition) {
        ChatMessageTableInfo info = null;
        try {
            info = new Select()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=? AND partition_id=?", key.type, key.id, partition)
                    .executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public static List<ChatMessageTableInfo> listTableInfosOrdered(MessageKey key, boolean asc) {
        List<ChatMessageTableInfo> infos = null;
        try {
            infos = new Select()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=?", key.type, key.id)
                    .orderBy(asc ? "partition_id ASC" : "partition_id DESC")
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static List<ChatMessageTableInfo> listTableInfosFrom(MessageKey key, int fromPartition, boolean before) {
        List<ChatMessageTableInfo> infos = null;
        try {
            infos = new Select()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=? AND partition_id" + (before? "<" : ">") + "?",
                            key.type, key.id, fromPartition)
                    .orderBy(before ? "partition_id DESC" : "partition_id ASC")
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static List<ChatMessageTableInfo> listTableInfosBetween(MessageKey key, int min, int max) {
        List<ChatMessageTableInfo> infos = null;
        try {
            infos = new Select()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=? AND partition_id>? AND partition_id<?",
                            key.type, key.id, min, max)
                    .orderBy("partition_id ASC")
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static List<ChatMessageTableInfo> listAllTableInfos() {
        List<ChatMessageTableInfo> infos = null;
        try {
            // This covers every conversation key, with no order set.
            infos = new Select()
                    .from(ChatMessageTableInfo.class)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static List<ChatMessageTableInfo> findTableInfosContaining(MessageKey key, long messageId) {
        List<ChatMessageTableInfo> infos = null;
        try {
            infos = new Select()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=? AND min_msg_id<=? AND max_msg_id>=?",
                            key.type, key.id, messageId, messageId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    public static void deleteTableInfos(MessageKey key) {
        try {
            new Delete()
                    .from(ChatMessageTableInfo.class)
                    .where("msg_type=? AND target_id=?", key.type, key.id)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

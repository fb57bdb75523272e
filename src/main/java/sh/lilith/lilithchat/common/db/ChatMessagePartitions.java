/*
 * Maps message timestamps onto fixed 30-day partitions, builds per-conversation table and index
 * names, and packs a 32-bit high and low pair into one long index value.
 */
package sh.lilith.lilithchat.common.db;

import sh.lilith.lilithchat.im.storage.MessageIndexBase;
import sh.lilith.lilithchat.im.storage.MessageKey;

public final class ChatMessagePartitions {

    /**
     * 30 days is 2,592,000,000 ms, so a timestamp of 5,184,000,000 falls in partition 2, and
     * partitionStart(2) returns that same value.
     */
    public static final long PARTITION_SIZE_MILLISECONDS = 30L * 24L * 60L * 60L * 1000L;

    public static int partitionOf(long timestampMillis) {
        return (int) (timestampMillis / PARTITION_SIZE_MILLISECONDS);
    }

    public static long partitionStart(int partition) {
        return (long) partition * PARTITION_SIZE_MILLISECONDS;
    }

    public static String indexName(String suffix) {
        return "IDX_chat_msg_internal_" + suffix;
    }

    public static PackedIndex indexOf(MessageIndexBase index) {
        return unpackIndex(index.getIndex());
    }

    public static String tableName(MessageKey key, long partition) {
        // For a key of type 1 and id 42 in partition 3, this gives chat_msg_internal_1_42_3.
        return "chat_msg_internal_" + key.type + "_" + key.id + "_" + partition;
    }

    public static class PackedIndex {
        public int high;
        public long low;

        public PackedIndex(int high, long low) {
            this.high = high;
            this.low = low;
        }
    }

    public static long packIndex(PackedIndex index) {
        // The low field is cut to its lower 32 bits before the OR. For example, high=1 and low=5
        // pack to 4294967301, and unpackIndex returns 1 and 5 again.
        return ((long) index.high << 32) | ((int) index.low & 0xFFFFFFFFL);
    }

    public static PackedIndex unpackIndex(long value) {
        int high = (int) (value >>> 32);
        long low = value & 0xFFFFFFFFL;
        return new PackedIndex(high, low);
    }
}

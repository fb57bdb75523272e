/*
 * Runs the shared storage jobs in mode 1 and adds checks on how that mode splits a conversation
 * into partition tables. Each save lands in a table named after chat type, target and the
 * partition of its timestamp. A table-info row per table records its partition and the range of
 * message ids it holds. Reads must merge those tables in order, and clearing or deleting a
 * conversation must remove its tables, info rows and image rows.
 */
package sh.lilith.lilithchat.im.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.Cache;

import android.database.DatabaseUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import sh.lilith.lilithchat.common.db.ChatImageDao;
import sh.lilith.lilithchat.common.db.ChatMessagePartitions;
import sh.lilith.lilithchat.common.db.ChatMessageTableDao;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.pojo.ChatMessageTableInfo;

/** The jobs in database mode, and the partition rules. */
public class DbMessageStorageTest extends MessageStorageJobs {
    /**
     * Adding this to a timestamp moves it into the next partition for T0, as the assertion on
     * first + 1 below shows.
     */
    private static final long DAYS_31 = 31L * 24 * 3600 * 1000;

    @Override
    int mode() {
        // MessageStorageJobs.start hands this to LilithChat.init before each test.
        return 1;
    }

    private long tableCount() {
        // In LIKE, '_' matches any single character, so the pattern counts every table whose name
        // has this prefix shape.
        return DatabaseUtils.longForQuery(Cache.openDatabase(),
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name LIKE 'chat_msg_internal_%'", null);
    }

    @Test
    public void recordsPartitionTables() {
        // Ids 5 and 3 share T0's partition but are saved out of order, so the min and max checks
        // prove the range is tracked, not taken from first and last save.
        storage.saveMessage(message(5, "old", T0));
        storage.saveMessage(message(9, "new", T0 + DAYS_31));
        storage.saveMessage(message(3, "old too", T0 + 1000));

        int first = ChatMessagePartitions.partitionOf(T0);
        // With true the infos come back in partition order, so index 0 is T0's partition.
        List<ChatMessageTableInfo> infos = ChatMessageTableDao.listTableInfosOrdered(key, true);
        assertEquals(2, infos.size());
        // The name is prefix, chat type 1, target 42, then the partition id.
        assertEquals("chat_msg_internal_1_42_" + first, infos.get(0).tableName);
        assertEquals(first + 1, infos.get(1).partitionId);
        assertEquals(3, infos.get(0).minMessageId);
        assertEquals(5, infos.get(0).maxMessageId);
        // Id 9 lies only in the second table's range of 9 to 9, not in 3 to 5.
        assertEquals(1, ChatMessageTableDao.findTableInfosContaining(key, 9).size());
        assertEquals(2, tableCount());

        // Clearing drops both the tables and their info rows, so the global table count falls to
        // 0.
        storage.clearConversation(key);
        assertTrue(ChatMessageTableDao.listTableInfos(key).isEmpty());
        assertEquals(0, tableCount());
    }

    @Test
    public void readsAConversationAcrossPartitions() {
        // Saves alternate between two partitions so a correct read has to reorder them.
        storage.saveMessage(message(1, "p1-a", T0 + DAYS_31));
        storage.saveMessage(message(2, "p0-a", T0));
        storage.saveMessage(message(3, "p1-b", T0 + DAYS_31 + 1));
        storage.saveMessage(message(4, "p0-b", T0 + 1));

        Loaded all = loadAll();
        // The older partition comes first; within each partition the order matches both id and
        // timestamp here.
        assertEquals(Arrays.asList("p0-a", "p0-b", "p1-a", "p1-b"), all.contents());
        ChatMessage third = all.messages.get(2);
        // The high part of a message index holds its partition id; "p1-a" is in T0's partition +
        // 1.
        assertEquals(ChatMessagePartitions.partitionOf(T0) + 1, ChatMessagePartitions.indexOf(third.getMessageIndex()).high);
        assertEquals(2, third.getMessageIndex().getType());

        Loaded middle = new Loaded();
        // Positions 1 and 2 are the last message of the first partition and the first of the next,
        // so this range crosses the table boundary.
        storage.loadRange(key, storage.getRangeFactory().createRange(at(1), 2), middle);
        assertEquals(Arrays.asList("p0-b", "p1-a"), middle.await().contents());

        Loaded around = new Loaded();
        // With false the anchor itself is included, unlike the base test that passes true and gets
        // only its neighbours.
        storage.loadAround(key, third, 1, false, around);
        assertEquals(Arrays.asList("p0-b", "p1-a", "p1-b"), around.await().contents());
        assertEquals(4, count());
    }

    @Test
    public void deletingAConversationDropsItsImages() {
        ChatMessage m = save("picture").get(0);
        m.url = "file:///a.png";
        ChatImageDao.saveImage(m);
        // Waits until the queued image write has run, so the delete below has a row to remove.
        drainDbExecutor();

        storage.deleteConversation(key);
        assertTrue(ChatImageDao.listImages(1, 42).isEmpty());
        assertEquals(0, count());
    }
}

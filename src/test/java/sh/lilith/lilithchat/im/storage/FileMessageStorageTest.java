/*
 * Runs the shared storage jobs in mode 0, where each conversation is kept as an index file and a
 * data file under the user's directory. The extra tests damage those files byte by byte to show
 * damaged parts are skipped, not fatal. They also store oversized content and sender names and
 * drop extension JSON on delete. They check that writes queued before a user switch or an insert
 * are applied in queue order to the right user, and that a message too large to store is left out
 * of a grouped list save.
 */
package sh.lilith.lilithchat.im.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import sh.lilith.lilithchat.lib.util.DirectoryUtils;
import sh.lilith.lilithchat.pojo.ChatMessage;

/** The jobs in file mode, and the rules of the file format. */
public class FileMessageStorageTest extends MessageStorageJobs {
    @Override
    int mode() {
        return 0;
    }

    private File conversationFile(String extension) {
        // For key (1, 42) this resolves to "<user dir>/1/42.idx" or ".dat".
        return new File(DirectoryUtils.getUserDir(RuntimeEnvironment.getApplication(), userId), "1/42" + extension);
    }

    /**
     * XOR with 0x5A always changes the byte, so any checksum covering it fails; the position must
     * lie inside the file, as writing past the end would grow it.
     */
    private void flipByte(String extension, long position) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(conversationFile(extension), "rw")) {
            file.seek(position);
            int value = file.read();
            file.seek(position);
            file.write(value ^ 0x5A);
        }
    }

    @Test
    public void crcRejectsDamagedEntriesAndRecords() throws Exception {
        save("a", "b", "c");
        flipByte(".idx", 14 + 6);           // data offset of entry 0
        flipByte(".dat", 24 + 17);          // a name byte of record 1 (records are 24 bytes here)
        // "a" is lost through its damaged index entry and "b" through its damaged record; loading
        // skips both and still returns "c".
        assertEquals(Arrays.asList("c"), loadAll().contents());
    }

    @Test
    public void keepsRecordsLongerThanTheReadBufferAndLongSenderInfo() {
        char[] text = new char[40000];
        Arrays.fill(text, 'x');
        ChatMessage big = message(1, new String(text), T0);
        char[] name = new char[300];
        Arrays.fill(name, 'n');
        ChatMessage longName = message(2, "after", T0);
        // 300 characters is more than the stored sender info keeps; the check below reads it back
        // as null while the message itself survives.
        longName.senderName = new String(name);
        storage.saveMessage(big);
        storage.saveMessage(longName);
        save("last");

        Loaded all = loadAll();
        assertEquals(Arrays.asList(new String(text), "after", "last"), all.contents());
        assertNull(all.messages.get(1).senderName);
    }

    @Test
    public void deletingAConversationDropsItsExtensionJson() {
        save("a");
        storage.insertMessage(key, at(0), "{\"k\":1}", T0);
        storage.deleteConversation(key);
        assertNull(loadAll().messages.get(0).extJson);
    }

    @Test
    public void writesQueuedBeforeAUserSwitchOrAnInsertAreTheirs() throws Exception {
        for (int i = 1; i <= 300; i++) {
            storage.saveMessage(message(i, "m" + i, T0 + i));
        }
        // This insert is queued behind the 300 saves, so it lands on the last of them, which sits
        // at index 299.
        storage.insertMessage(key, storage.getIndexFactory().createStartIndex(0, 0, 0), "{\"last\":1}", T0);
        Loaded last = new Loaded();
        storage.loadFromIndex(key, 299, last);
        assertEquals(1, new JSONObject(last.await().messages.get(0).extJson).getInt("last"));

        // These 200 saves go to targets 1001 to 1200 and are queued ahead of message 301 and the
        // user switch.
        for (int i = 1; i <= 200; i++) {
            ChatMessage elsewhere = message(i, "e" + i, T0 + i);
            elsewhere.targetId = 1000 + i;
            storage.saveMessage(elsewhere);
        }
        storage.saveMessage(message(301, "after", T0));
        // No test user reaches this id, so the new user has no messages and the count is 0.
        storage.initialize(RuntimeEnvironment.getApplication(), userId + 100000);
        assertEquals(0, count());
        storage.initialize(RuntimeEnvironment.getApplication(), userId);
        // All 301 messages, including the one queued just before the switch, went to the first
        // user's files.
        assertEquals(301, count());
    }

    @Test
    public void aListIsGroupedWithoutTheMessageThatCouldNotBeStored() {
        // 70000 characters is more than a record can hold, so this message is neither stored nor
        // grouped.
        char[] text = new char[70000];
        Arrays.fill(text, 'x');
        // A one-slot array lets the lambda hand its result out, since captured locals must be
        // effectively final.
        final Map<MessageKey, List<ChatMessage>>[] groups = new Map[1];
        final CountDownLatch done = new CountDownLatch(1);
        storage.queryMessages(Arrays.asList(message(1, new String(text), T0), message(2, "after", T0)), grouped -> {
            groups[0] = grouped;
            done.countDown();
        });
        await(done);
        assertEquals(1, groups[0].get(key).size());
        assertEquals(Arrays.asList("after"), loadAll().contents());
    }
}

package sh.lilith.lilithchat.im.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import sh.lilith.lilithchat.lib.util.DirectoryUtils;
import sh.lilith.lilithchat.pojo.ChatMessage;

/** The jobs in file mode, and the rules of the file format. */
public class FileMessageStorageTest extends MessageStorageJobs {
    @Override
    int mode() {
        return 0;
    }

    private File conversationFile(String extension) {
        return new File(DirectoryUtils.getUserDir(RuntimeEnvironment.getApplication(), userId), "1/42" + extension);
    }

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
}

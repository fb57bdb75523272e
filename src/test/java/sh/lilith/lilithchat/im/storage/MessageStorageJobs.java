/*
 * Holds the storage tests that every storage mode must pass and the helpers they share. Before
 * each test, LilithChat is set up in the subclass's mode, a new user logs in, and the
 * MessageStorage singleton is taken. Storage calls report through callbacks, so every helper
 * blocks on a CountDownLatch for at most 5 seconds and fails the test if no callback comes. All
 * messages built here belong to conversation (1, 42) unless a test changes the target, and
 * positions are given as absolute offsets from the first message.
 */
package sh.lilith.lilithchat.im.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sh.lilith.lilithchat.common.db.ChatImageDao;
import sh.lilith.lilithchat.open.LilithChat;
import sh.lilith.lilithchat.pojo.ChatImage;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.support.thread.DbTaskExecutor;

/** The storage jobs through MessageStorage; each subclass runs them in one storage mode. */
@RunWith(RobolectricTestRunner.class)
public abstract class MessageStorageJobs {
    /**
     * Static and only incremented, so each test in the JVM logs in as a new user (1001, 1002, ...)
     * and starts with no messages; countsMessages relies on this for its first 0.
     */
    private static long lastUser = 1000;

    static final long T0 = 1_700_000_000_000L;
    /**
     * Matches the chat type 1 and target 42 that message() sets.
     */
    final MessageKey key = MessageKey.of(1, 42);
    long userId;
    MessageStorage storage;

    abstract int mode();

    @Before
    public void start() {
        // Order matters: the library is set up in the subclass's mode before the login and before
        // getInstance returns the storage used by the test.
        LilithChat.init(RuntimeEnvironment.getApplication(), mode());
        userId = ++lastUser;
        LilithChat.login(userId);
        storage = MessageStorage.getInstance();
    }

    /**
     * Sender 7 named "Ann" is fixed; tests change targetId or senderName on the result when they
     * need another conversation or name.
     */
    static ChatMessage message(long id, String content, long timestamp) {
        ChatMessage m = new ChatMessage();
        m.chatType = 1;
        m.targetId = 42;
        m.messageId = id;
        m.senderId = 7;
        m.senderName = "Ann";
        m.content = content;
        m.timestamp = timestamp;
        return m;
    }

    /**
     * Ids count from 1 on each call and timestamps step by one second: save("a", "b") stores id 1
     * at T0 and id 2 at T0 + 1000.
     */
    List<ChatMessage> save(String... contents) {
        List<ChatMessage> saved = new ArrayList<>();
        for (String content : contents) {
            ChatMessage m = message(saved.size() + 1, content, T0 + saved.size() * 1000L);
            storage.saveMessage(m);
            saved.add(m);
        }
        count(); // waits for the writes
        return saved;
    }

    int count() {
        final int[] result = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        storage.countMessages(key, count -> {
            result[0] = count;
            done.countDown();
        });
        await(done);
        return result[0];
    }

    static void await(CountDownLatch latch) {
        try {
            // A timeout fails the assertion; an interrupt becomes an AssertionError so the test
            // fails, not errors out.
            assertTrue(latch.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Collects one load. */
    static class Loaded implements MessageLoader.LoadCallback {
        /**
         * Filled by onMessage in callback order, which the tests compare to expected lists.
         */
        final List<ChatMessage> messages = new ArrayList<>();
        /**
         * Only onRange counts this down, so await() returns once the range is reported; any
         * onMessage call that comes later is not waited for.
         */
        final CountDownLatch done = new CountDownLatch(1);
        MessageLoader.LoadResult result;
        int count;

        @Override
        public void onMessage(ChatMessage msg) {
            messages.add(msg);
        }

        @Override
        public void onRange(int count, ChatMessage head, ChatMessage tail, MessageLoader.LoadResult result) {
            this.count = count;
            this.result = result;
            done.countDown();
        }

        /**
         * Returns this so a load can be awaited and read in one expression.
         */
        Loaded await() {
            MessageStorageJobs.await(done);
            return this;
        }

        List<String> contents() {
            List<String> contents = new ArrayList<>();
            for (ChatMessage m : messages) {
                contents.add(m.content);
            }
            return contents;
        }
    }

    /** Position `position` counted from the first message (flag 2: absolute offset). */
    MessageIndexBase at(int position) {
        return storage.getIndexFactory().createStartIndex(0, 2, position);
    }

    Loaded loadAll() {
        Loaded loaded = new Loaded();
        // Reads at most 100 messages from position 0; tests that store more use count() instead.
        storage.loadRange(key, storage.getRangeFactory().createRange(at(0), 100), loaded);
        return loaded.await();
    }

    ChatMessage query(ChatMessage m) {
        final ChatMessage[] found = new ChatMessage[1];
        final CountDownLatch done = new CountDownLatch(1);
        storage.queryMessage(m, message -> {
            found[0] = message;
            done.countDown();
        });
        await(done);
        return found[0];
    }

    static void drainDbExecutor() {
        CountDownLatch done = new CountDownLatch(1);
        // An empty task queued behind earlier work; once it runs, the tasks queued before it on
        // DbTaskExecutor have been taken.
        DbTaskExecutor.execute(done::countDown);
        await(done);
    }

    @Test
    public void appendsAndReadsRanges() throws Exception {
        save("one", "two", "three");

        Loaded all = loadAll();
        assertEquals(Arrays.asList("one", "two", "three"), all.contents());
        assertEquals(3, all.count);
        assertEquals("Ann", all.messages.get(0).senderName);
        assertEquals(T0 + 1000, all.messages.get(1).timestamp);
        // Loading the whole conversation reaches both ends, and the tail message is also exposed
        // through the result's writable map.
        assertTrue(all.result.reachesHead && all.result.reachesTail);
        assertEquals("three", all.result.toWritableMap().getMap("tailMessage").getString("content"));

        Loaded between = new Loaded();
        // Both ends are included: positions 1 and 2 give "two" and "three", which reaches the tail
        // but not the head.
        storage.loadRange(key, storage.getRangeFactory().createRangeBetween(at(1), at(2)), between);
        assertEquals(Arrays.asList("two", "three"), between.await().contents());
        assertTrue(!between.result.reachesHead && between.result.reachesTail);
    }

    @Test
    public void updatesInPlace() throws Exception {
        ChatMessage m = message(1, "short", T0);
        m.extra = new JSONObject().put("content_type", 2); // padded, so longer text fits in place
        storage.saveMessage(m);
        save("next");

        m.content = "a longer replacement";
        final CountDownLatch done = new CountDownLatch(1);
        // Only completion is awaited; the updated message passed to the callback is ignored.
        storage.updateMessage(m, updated -> done.countDown());
        await(done);

        assertEquals(Arrays.asList("a longer replacement", "next"), loadAll().contents());
    }

    @Test
    public void loadsAroundAndFromAnIndex() {
        save("a", "b", "c", "d", "e");
        List<ChatMessage> stored = loadAll().messages;

        Loaded around = new Loaded();
        // Anchor "c" with one message each side; true leaves the anchor out, giving "b" and "d".
        storage.loadAround(key, stored.get(2), 1, true, around);
        assertEquals(Arrays.asList("b", "d"), around.await().contents());

        Loaded from = new Loaded();
        // Loads from the stored index of "d" through to the end of the conversation.
        storage.loadFromIndex(key, stored.get(3).getMessageIndex().getIndex(), from);
        assertEquals(Arrays.asList("d", "e"), from.await().contents());
    }

    @Test
    public void queriesAndDeletesMessages() {
        save("a", "b", "c");
        List<ChatMessage> stored = loadAll().messages;

        assertEquals("c", query(stored.get(2)).content);
        storage.deleteMessage(stored.get(1));
        assertEquals(Arrays.asList("a", "c"), loadAll().contents());
        // A deleted message comes back from queryMessage as null.
        assertNull(query(stored.get(1)));
    }

    @Test
    public void savesAListGroupedByConversation() {
        ChatMessage other = message(9, "elsewhere", T0);
        other.targetId = 43;
        final Map<MessageKey, List<ChatMessage>>[] groups = new Map[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The list is stored as well as grouped, which the load of key below confirms for "here".
        storage.queryMessages(Arrays.asList(message(1, "here", T0), other), grouped -> {
            groups[0] = grouped;
            done.countDown();
        });
        await(done);

        assertEquals(2, groups[0].size());
        // The other message is grouped under its own key (1, 43).
        assertEquals("elsewhere", groups[0].get(MessageKey.of(1, 43)).get(0).content);
        assertEquals(Arrays.asList("here"), loadAll().contents());
    }

    @Test
    public void countsMessages() {
        assertEquals(0, count());
        save("a", "b");
        assertEquals(2, count());
    }

    @Test
    public void storesExtensionJsonAndClearsConversations() throws Exception {
        save("a", "b");
        // at(1) targets the second message, so its extension JSON is read back at list index 1.
        storage.insertMessage(key, at(1), "{\"gift\":3}", T0);
        assertEquals(3, new JSONObject(loadAll().messages.get(1).extJson).getInt("gift"));

        storage.clearConversation(key);
        assertEquals(0, count());
        assertTrue(loadAll().messages.isEmpty());
    }

    @Test
    public void keepsImageRecords() {
        ChatMessage m = save("picture").get(0);
        // The packed index is the key for the image row within conversation (1, 42).
        long index = m.getMessageIndex().getPackedValue();
        m.url = "file:///a.png";
        ChatImageDao.saveImage(m);
        drainDbExecutor();
        m.url = "file:///b.png";
        m.showOrigin = true;
        // Saving for the same message again updates the one row in place, hence one image below
        // with the second url.
        ChatImageDao.saveImage(m);
        drainDbExecutor();

        ChatImage image = ChatImageDao.findImage(1, 42, index);
        assertNotNull(image);
        assertEquals("file:///b.png", image.url);
        // The boolean showOrigin is stored as 1, and false is read back as 0.
        assertEquals(1, image.showOrigin);
        ChatImageDao.updateShowOrigin(1, 42, index, false);
        assertEquals(0, ChatImageDao.findImage(1, 42, index).showOrigin);
        assertEquals(1, ChatImageDao.listImages(1, 42).size());
        ChatImageDao.deleteImages(1, 42);
        assertTrue(ChatImageDao.listImages(1, 42).isEmpty());
    }
}

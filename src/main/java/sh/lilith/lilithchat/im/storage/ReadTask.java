/*
 * Runs one history read on the storage worker. It resolves the requested range against the current
 * message count, fetches the extension JSON for that span, and walks the index with a
 * ChatMessageReadCallback that delivers the messages and the final onRange. Whenever no walk is
 * started, or opening the files or the walk fails, it reports an empty onRange itself.
 */
package sh.lilith.lilithchat.im.storage;

import java.util.Map;

import org.json.JSONObject;

import sh.lilith.lilithchat.common.db.ChatMessageDao;

class ReadTask implements Runnable {
    final ChatMessageStorage storage;
    final MessageKey key;
    final MessageRangeBase range;
    final MessageLoader.LoadCallback callback;

    ReadTask(ChatMessageStorage storage, MessageKey mk, MessageRangeBase range, MessageLoader.LoadCallback callback) {
        this.storage = storage;
        this.key = mk;
        this.range = range;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Count, range and start all come from this one count, so they agree with each other.
        int messageCount = storage.countMessages(key);
        MessageRangeBase resolvedRange = storage.resolveRange(key, range, messageCount);
        MessageIndexBase resolvedIndex = resolvedRange.getStart();
        // The start that resolveRange returns is passed through resolveOffset once more against
        // the same count.
        final long startIndex = storage.resolveOffset(resolvedIndex, messageCount);
        MessageLoader.LoadResult loadResult = new MessageLoader.LoadResult();
        loadResult.isPostValidInLocal = true;
        loadResult.isPreviousValidInLocal = true;
        try {
            MessageIndexFile indexFile = storage.getIndexFile(key, 0);
            MessageDataFile dataFile = storage.getDataFile(key, 0);
            if (startIndex >= 0) {
                // Per-read buffer, separate from the storage's encode buffer.
                final byte[] buffer = new byte[32384];
                loadResult.reachesHead = (startIndex == 0);
                Map<Integer, JSONObject> jsonMap = ChatMessageDao.queryExtJson(key.type, key.id,
                        (int)startIndex, resolvedRange.getCount());
                ChatMessageReadCallback reader = new ChatMessageReadCallback(this, dataFile, buffer, jsonMap, loadResult, startIndex);
                indexFile.readEntries((int)startIndex, resolvedRange.getCount(), reader);
                // The callback reports the result from onEnd, so the fallback below must be
                // skipped.
                return;
            }
            // A negative start means there is nothing before it to read.
            loadResult.reachesHead = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If readEntries threw, for example for a start past the count, reachesHead keeps the
        // value set above.
        loadResult.reachesTail = false;
        callback.onRange(0, null, null, loadResult);
    }
}

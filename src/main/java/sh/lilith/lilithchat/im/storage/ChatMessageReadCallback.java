/*
 * Turns index entries from MessageIndexFile.readEntries into ChatMessage objects. Each record is read
 * from the data file, tagged with its conversation and absolute slot, given unpadContent for
 * content types 2 and 3, given any extension JSON stored under its slot, and passed to the load
 * callback. It tracks the first and last delivered messages and their count, and onEnd reports
 * them with whether the read reached the last stored message.
 */
package sh.lilith.lilithchat.im.storage;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import sh.lilith.lilithchat.pojo.ChatMessage;

class ChatMessageReadCallback implements MessageIndexFile.IndexVisitor {
    final ReadTask readTask;
    final MessageDataFile dataFile;
    final byte[] buffer;
    /**
     * Extension JSON keyed by slot number, fetched from ChatMessageDao for the requested span.
     */
    final Map jsonMap;
    final MessageLoader.LoadResult result;
    final long startOffset;
    private ChatMessage firstMessage;
    private ChatMessage lastMessage;
    private int count;
    /**
     * One past the last slot visited, whether or not its record was delivered.
     */
    private long endOffset;

    ChatMessageReadCallback(ReadTask readTask, MessageDataFile dataFile, byte[] buffer, Map jsonMap,
                            MessageLoader.LoadResult result, long startOffset) {
        this.readTask = readTask;
        this.dataFile = dataFile;
        this.buffer = buffer;
        this.jsonMap = jsonMap;
        this.result = result;
        this.startOffset = startOffset;
        this.count = 0;
        this.endOffset = startOffset;
    }

    @Override
    public void onEntry(IndexEntry entry, int index) throws IOException {
        endOffset = index + 1;
        ChatMessage msg = dataFile.read(entry, buffer);
        // Records that read as null are skipped and not counted.
        if (msg != null) {
            msg.chatType = readTask.key.type;
            msg.targetId = readTask.key.id;
            msg.setMessageIndex(readTask.storage.storageContext.getIndexFactory()
                    .createPlainIndex(index, 1, 0));
            int type = msg.getContentType();
            if (type == 3 || type == 2) {
                // When short, these types were padded to 500 bytes on write.
                ChatMessage.unpadContent(msg);
            }
            //Check if there is a json object stored for this message's index
            int messageIndex = (int)msg.getMessageIndex().getIndex();
            JSONObject object = (JSONObject)jsonMap.get(messageIndex);
            if (object != null) {
                msg.extJson = object.toString();
            }

            readTask.callback.onMessage(msg);
            lastMessage = msg;
            // First and last mean first and last delivered, so skipped entries never become
            // bounds.
            if (count == 0)
                firstMessage = msg;
            count ++;
        }
    }

    @Override
    public void onEnd() {
        // The end is one past the last slot visited, so a record skipped for a null read or a bad
        // data CRC does not lower it. For example, start 5 with slots up to 14 visited out of 15
        // gives 15, so the tail is reached.
        result.reachesTail = (endOffset >= readTask.storage.countMessages(readTask.key));
        result.headMessage = firstMessage;
        result.tailMessage = lastMessage;
        readTask.callback.onRange(count, firstMessage, lastMessage, result);
    }
}

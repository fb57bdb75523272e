/*
 * Declares the write and lookup side of a backend: saving, inserting, updating, deleting and
 * querying messages, and clearing or deleting a conversation keyed by MessageKey, with results
 * returned through callbacks.
 */
package sh.lilith.lilithchat.im.storage;

import java.util.List;
import java.util.Map;

import sh.lilith.lilithchat.pojo.ChatMessage;

public interface MessageStore extends MessageBase {
    void queryMessages(List<ChatMessage> idList, GroupedCallback res);

    void deleteConversation(MessageKey id);

    void insertMessage(MessageKey id, MessageIndexBase mii, String content, long createdOn);

    void saveMessage(ChatMessage message);

    void queryMessage(ChatMessage message, MessageCallback res);

    void clearConversation(MessageKey id);

    void deleteMessage(ChatMessage msg);

    void updateMessage(ChatMessage message, MessageCallback res);

    /**
     * Delivers queried messages grouped by conversation key.
     */
    interface GroupedCallback {
        void onGrouped(Map<MessageKey, List<ChatMessage>> index);
    }

    interface MessageCallback {
        void onMessage(ChatMessage message);
    }
}

/*
 * Event types posted through EventDispatcher.
 */
package sh.lilith.lilithchat.service.event;

public class EventKeys {
    public enum Type {
        /** Conversation list must be redrawn (user display data changed); data: Boolean. */
        REFRESH_CONVERSATION_MESSAGE_LIST
    }
}

/*
 * Creates the page of a conversation, shown over the current page with show().
 */
package sh.lilith.lilithchat.chat.dialog;

import net.neevek.android.lib.paginize.PageActivity;

import sh.lilith.lilithchat.common.page.BasePage;
import sh.lilith.lilithchat.im.storage.MessageKey;

public class ChatDialogFactory {
    /**
     * The conversation page for key, titled with name; the last two arguments are not used by this
     * build's page.
     */
    public static ChatPage create(PageActivity context, MessageKey key, String name, String avatarUrl, Object extra) {
        return new ChatPage(context, key, name);
    }

    /**
     * The page of one conversation (the chat view itself is not part of this build).
     */
    public static class ChatPage extends BasePage {
        public final MessageKey key;

        ChatPage(PageActivity context, MessageKey key, String name) {
            super(context);
            this.key = key;
            getToolbar().setTitle(name);
        }
    }
}

/*
 * Creates the page of a conversation, shown over the current page with show().
 */
package sh.lilith.lilithchat.chat.dialog;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.neevek.android.lib.paginize.PageActivity;
import net.neevek.android.lib.paginize.annotation.InjectViewByName;
import net.neevek.android.lib.paginize.annotation.InsertPageLayoutByName;

import sh.lilith.lilithchat.common.page.BasePage;
import sh.lilith.lilithchat.im.storage.MessageKey;
import sh.lilith.lilithchat.im.storage.MessageLoader;
import sh.lilith.lilithchat.im.storage.MessageStorage;
import sh.lilith.lilithchat.pojo.ChatMessage;

public class ChatDialogFactory {
    /**
     * The conversation page for key, titled with name; the last two arguments are not used by this
     * build's page.
     */
    public static ChatPage create(PageActivity context, MessageKey key, String name, String avatarUrl, Object extra) {
        return new ChatPage(context, key, name);
    }

    /**
     * The page of one conversation: lists the messages MessageStorage holds for key, oldest first.
     * It only reads; nothing is sent from it.
     */
    @InsertPageLayoutByName(value = "lilithchat_sdk_page_chat", parent = "lilithchat_sdk_layout_content_container")
    public static class ChatPage extends BasePage {
        public final MessageKey key;
        @InjectViewByName("lilithchat_sdk_chat_messages")
        private ListView messageList;

        ChatPage(PageActivity context, MessageKey key, String name) {
            super(context);
            this.key = key;
            getToolbar().setTitle(name);

            final ArrayAdapter<String> messages = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
            messageList.setAdapter(messages);
            // From the first slot to the last; the storage may call back on its own thread.
            MessageStorage.getInstance().loadFromIndex(key, 0, new MessageLoader.LoadCallback() {
                @Override
                public void onMessage(final ChatMessage msg) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messages.add(msg.content);
                        }
                    });
                }

                @Override
                public void onRange(int startToken, ChatMessage head, ChatMessage tail, MessageLoader.LoadResult result) {
                }
            });
        }
    }
}

/*
 * These tests open UserProfileActivity for a given uid against the chat server and wait until its
 * loading view is hidden. They then check the rendered fields, the row saved in the local
 * database, the refresh events, the menu commands, opening a chat, friend requests, the empty
 * state and the owner's own profile. Before each test the user signs in as uid 100, and listeners
 * are registered that record refresh-event data and command strings for that test.
 */
package sh.lilith.lilithchat;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sh.lilith.lilithchat.open.LilithChat;
import sh.lilith.lilithchat.chat.dialog.ChatDialogFactory;
import sh.lilith.lilithchat.im.storage.MessageStorage;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.pojo.NewFriendReq;
import sh.lilith.lilithchat.pojo.UserBasicInfo;
import sh.lilith.lilithchat.profile.ui.UserProfileActivity;
import sh.lilith.lilithchat.sdk.CommandDispatcher;
import sh.lilith.lilithchat.service.api.ApiCallback;
import sh.lilith.lilithchat.service.api.RequestApi;
import sh.lilith.lilithchat.service.event.EventDispatcher;
import sh.lilith.lilithchat.service.event.EventKeys;
import sh.lilith.lilithchat.standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private static ChatServer server;
    /**
     * Data from each refresh-conversation event, in order.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        System.setProperty("lilith.chat.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // uid 100 is the signed-in user: the sender of stored messages and the profile that offers
        // no buttons.
        LilithChat.login(100);
        EventDispatcher.getInstance().register(EventKeys.Type.REFRESH_CONVERSATION_MESSAGE_LIST, (type, data) -> events.add(data));
        CommandDispatcher.setHandler(new CommandDispatcher.CommandHandler() {
            public void onCommandClicked(String json) { }
            public void onCommand(String command) { commands.add(command); }
        });
    }

    private static UserProfileActivity open(long uid) {
        // The profile to show is chosen only by the uid extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra(UserProfileActivity.EXTRA_UID, uid);
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    private static String text(UserProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The loading view is hidden once the server's reply has been handled, whether it brought a
     * profile or not.
     */
    private static void loaded(UserProfileActivity activity) {
        Await.until(() -> activity.findViewById(R.id.lilithchat_sdk_loading).getVisibility() == View.GONE);
    }

    @Test
    public void profileIsLoadedRenderedAndSaved() {
        UserProfileActivity activity = open(200);
        loaded(activity);
        // These are the values the server returns for uid 200.
        assertEquals("Player 200", text(activity, R.id.lilithchat_sdk_profile_username));
        assertEquals("Server 0", text(activity, R.id.lilithchat_sdk_profile_server_desc));
        assertEquals("Wins", text(activity, R.id.lilithchat_sdk_profile_info_title4));
        assertEquals("800", text(activity, R.id.lilithchat_sdk_profile_info_content4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lilithchat_sdk_profile_btn_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lilithchat_sdk_profile_camera).getVisibility());

        // The loaded profile is also written to the local table, keyed by user_id.
        UserBasicInfo saved = new Select().from(UserBasicInfo.class).where("user_id = ?", 200).executeSingle();
        assertEquals("Player 200 Guild 4 [\"Server 0\"]", saved.nickname + " " + saved.title + " " + saved.subTitleList);
        // Loading this profile fires exactly one refresh event, carrying false.
        assertEquals(List.of(false), events);
        ImageView hero = activity.findViewById(R.id.lilithchat_sdk_profile_heroimg);
        Await.until(() -> hero.getDrawable() instanceof BitmapDrawable);

        // Menu commands from action_list, then a chat opened with the user.
        android.widget.Toolbar toolbar = activity.findViewById(R.id.lilithchat_sdk_toolbar);
        // Menu item 1 comes from the profile's action list; selecting it hands "report:200" to the
        // command handler.
        assertTrue(toolbar.getMenu().performIdentifierAction(1, 0));
        assertEquals(List.of("report:200"), commands);
        activity.findViewById(R.id.lilithchat_sdk_profile_btn_send).performClick();
        ChatDialogFactory.ChatPage chat = (ChatDialogFactory.ChatPage) activity.getTopPage();
        // The send button opens a chat page on top, and its key is checked through its string
        // form.
        assertEquals("2200", chat.key.toString());
    }

    @Test
    public void chatButtonListsTheStoredConversation() {
        // Two direct messages from 100 to 400 are stored before the profile opens, so the chat
        // list starts with them.
        for (String content : new String[]{"hello", "how are you"}) {
            ChatMessage message = new ChatMessage();
            message.chatType = 2;
            message.targetId = 400;
            message.senderId = 100;
            message.content = content;
            message.timestamp = System.currentTimeMillis();
            MessageStorage.getInstance().saveMessage(message);
        }
        UserProfileActivity activity = open(400);
        loaded(activity);
        activity.findViewById(R.id.lilithchat_sdk_profile_btn_send).performClick();
        ListView list = activity.findViewById(R.id.lilithchat_sdk_chat_messages);
        Await.until(() -> list.getCount() == 2);
        // The list shows them in the order they were saved.
        assertEquals("hello how are you", list.getItemAtPosition(0) + " " + list.getItemAtPosition(1));
    }

    @Test
    public void friendRequestIsSentOnce() {
        UserProfileActivity activity = open(300);
        loaded(activity);
        Button add = activity.findViewById(R.id.lilithchat_sdk_profile_btn_add);
        add.performClick();
        // The button is disabled as soon as it is clicked, before the server answers.
        assertFalse(add.isEnabled());
        Await.until(() -> add.getText().toString().equals("Request sent"));
        // Once the server accepts, the label changes and the button stays disabled.
        assertFalse(add.isEnabled());

        // The server refuses a second request: the button comes back.
        add.setEnabled(true);
        add.performClick();
        Await.until(add::isEnabled);
        // After the refusal the button is enabled again, but the label keeps its earlier text.
        assertEquals("Request sent", add.getText().toString());

        // Once 300 asks back, they are friends and the profile offers no add button.
        boolean[] answered = {false};
        // Sends the reverse request as uid 300; code 0 marks it as accepted.
        RequestApi.post("/whmp/friend.sendRequest", "{\"uid\": 300, \"target_uid\": 100}", (ApiCallback) (r, code, m) -> answered[0] = code == 0);
        Await.until(() -> answered[0]);
        UserProfileActivity again = open(300);
        loaded(again);
        assertEquals(View.GONE, again.findViewById(R.id.lilithchat_sdk_profile_btn_add).getVisibility());
    }

    @Test
    public void unknownUserShowsTheEmptyStateAndRetries() {
        // uid 0 gets no profile, so the retry view is shown, the content is hidden, and no refresh
        // event is fired.
        UserProfileActivity activity = open(0);
        loaded(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lilithchat_sdk_retry).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lilithchat_sdk_layout_content_container).getVisibility());
        assertTrue(events.isEmpty());
        activity.findViewById(R.id.lilithchat_sdk_retry).performClick();
        // A retry click shows the loading view again before the new request returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lilithchat_sdk_loading).getVisibility());
        loaded(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lilithchat_sdk_retry).getVisibility());
    }

    @Test
    public void ownProfileOffersNoButtons() {
        // On the signed-in user's own profile, both the add and send buttons are hidden.
        UserProfileActivity activity = open(100);
        loaded(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.lilithchat_sdk_profile_btn_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lilithchat_sdk_profile_btn_send).getVisibility());
    }
}

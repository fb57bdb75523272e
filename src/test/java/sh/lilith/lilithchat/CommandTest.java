/*
 * These tests feed command JSON to CommandManager, decorate a span of "I /roll 6" through
 * decorateCommands, and check the icon and click spans it adds. The click on the click span must
 * reach the handler set on CommandDispatcher. A chat server runs for the whole class and serves
 * the icon image, and its base URL is published in a system property before any test runs.
 */
package sh.lilith.lilithchat;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sh.lilith.lilithchat.command.CommandManager;
import sh.lilith.lilithchat.common.ui.IconSpan;
import sh.lilith.lilithchat.lib.ui.ClickSpan;
import sh.lilith.lilithchat.sdk.CommandDispatcher;
import sh.lilith.lilithchat.standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    private static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer();
        System.setProperty("lilith.chat.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The list holds one full item, one item without an id, and a bare number. The tests expect
     * only the first to be kept.
     */
    private static String commandJson(String iconUrl) {
        return "{\"command_str\":\"/roll\",\"title\":\"Roll\",\"command_end_str\":\" \",\"list\":["
                + "{\"id\":\"d6\",\"title\":\"Six\",\"ext_content\":\"dice:6\"" + (iconUrl == null ? "" : ",\"icon_url_in_chat\":\"" + iconUrl + "\"") + "},"
                + "{\"title\":\"no id\"}, 5]}";
    }

    /** Decorates "I /roll 6" with the first item of the /roll command. */
    private static SpannableString decorate(TextView view, String iconUrl) {
        return decorate(view, iconUrl, 8);
    }

    /**
     * In "I /roll 6", index 2 is the '/', so with endIndex 8 the range covers "/roll" and the
     * space after it.
     */
    private static SpannableString decorate(TextView view, String iconUrl, int endIndex) {
        CommandManager manager = CommandManager.getInstance();
        manager.addCommandJson(commandJson(iconUrl));
        CommandManager.CommandRange range = new CommandManager.CommandRange();
        range.command = manager.getCommand("/roll");
        range.item = range.command.items.get(0);
        range.startIndex = 2;
        range.endIndex = endIndex;
        SpannableString text = new SpannableString("I /roll 6");
        // assertSame shows the spans are applied to the given text in place rather than to a copy.
        assertSame(text, manager.decorateCommands(view, text, new JSONArray().put(range.toJson())));
        return text;
    }

    @Test
    public void commandIsParsedDecoratedAndItsClickDispatched() throws Exception {
        final List<String> clicked = new ArrayList<>();
        CommandDispatcher.setHandler(new CommandDispatcher.CommandHandler() {
            public void onCommandClicked(String json) { clicked.add(json); }
            public void onCommand(String command) { }
        });
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        SpannableString text = decorate(view, server.baseUrl() + "/img/d6.png");

        CommandManager manager = CommandManager.getInstance();
        // 5 is the length of "/roll", the only command added.
        assertEquals(5, manager.getMaxCommandLength());
        assertEquals(1, manager.getCommand("/roll").items.size());
        assertEquals("{title=Roll, commandStr=/roll, commandEndStr= , commandIconURL=null, list=[{id=d6, title=Six, subTitle=null, "
                + "iconURL=null, iconURLInChat=" + server.baseUrl() + "/img/d6.png, extContent=dice:6}]}",
                manager.getCommand("/roll").toWritableMap().toString());

        IconSpan[] icons = text.getSpans(0, text.length(), IconSpan.class);
        assertEquals(1, icons.length);
        // The icon span covers "/roll", from 2 to 7.
        assertEquals(2, text.getSpanStart(icons[0]));
        assertEquals(7, text.getSpanEnd(icons[0]));
        assertFalse(icons[0].getDrawable() instanceof BitmapDrawable);
        // Until the image loads, a placeholder 1.5 times the text size wide stands in; a text size
        // of 14 px gives 21.
        assertEquals((int) (1.5f * view.getTextSize()), icons[0].getDrawable().getBounds().width());
        // The placeholder is swapped for a bitmap once the server's image has been fetched and the
        // main looper has run.
        Await.until(() -> icons[0].getDrawable() instanceof BitmapDrawable);

        ClickSpan[] clicks = text.getSpans(0, text.length(), ClickSpan.class);
        assertEquals(1, clicks.length);
        // The click span starts right after the command, at 7, and reaches the end of the text, 9.
        assertEquals(7, text.getSpanStart(clicks[0]));
        assertEquals(9, text.getSpanEnd(clicks[0]));
        clicks[0].onClick(view);
        assertEquals(1, clicked.size());
        JSONObject payload = new JSONObject(clicked.get(0));
        // The click payload carries the command string, the item's id and its extra content.
        assertEquals("/roll d6 dice:6", payload.getString("command_str") + " " + payload.getString("id") + " " + payload.getString("ext_content"));
    }

    @Test
    public void rangeWithoutIconStillGetsAClickSpan() throws Exception {
        final List<String> clicked = new ArrayList<>();
        CommandDispatcher.setHandler(new CommandDispatcher.CommandHandler() {
            public void onCommandClicked(String json) { clicked.add(json); }
            public void onCommand(String command) { }
        });
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // No icon URL is passed; the click span must still be added.
        SpannableString text = decorate(view, null);

        ClickSpan[] clicks = text.getSpans(0, text.length(), ClickSpan.class);
        assertEquals(1, clicks.length);
        assertEquals(7, text.getSpanStart(clicks[0]));
        clicks[0].onClick(view);
        assertEquals(1, clicked.size());
        assertEquals("d6", new JSONObject(clicked.get(0)).getString("id"));
    }

    @Test
    public void rangeEndingInsideTheCommandGetsNoClickSpan() {
        // An endIndex of 5 falls inside "/roll" (2 to 7), so no click span is added.
        SpannableString text = decorate(new TextView(RuntimeEnvironment.getApplication()), null, 5);
        assertEquals(0, text.getSpans(0, text.length(), ClickSpan.class).length);
    }
}

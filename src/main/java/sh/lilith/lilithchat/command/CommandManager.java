/*
 * Keeps a process-wide registry of chat commands parsed from JSON, keyed by their command string,
 * and remembers the longest key seen. decorateCommands reads an array of range objects in the
 * shape produced by CommandRange.toJson. Over each range it lays an icon span on the command text
 * and a click span on the rest, and a click sends a small JSON payload to CommandDispatcher.
 * Command and CommandItem convert to React WritableMaps. Only instance creation is synchronized;
 * the command map itself has no locking.
 */
package sh.lilith.lilithchat.command;

import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sh.lilith.lilithchat.R;
import sh.lilith.lilithchat.common.ui.IconSpan;
import sh.lilith.lilithchat.lib.ui.ClickSpan;
import sh.lilith.lilithchat.react.MapConvertible;
import sh.lilith.lilithchat.react.util.ReactMapFactory;
import sh.lilith.lilithchat.sdk.CommandDispatcher;

public class CommandManager {


    /**
     * volatile is required for the double-checked locking in getInstance so another thread never
     * sees a partly constructed instance.
     */
    private static volatile CommandManager instance = null;

    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    private CommandManager() {
    }

    /**
     * Only grows: replacing "/roll" (5 chars) with "/r" still leaves 5.
     */
    private int maxCommandLength = 0;
    /**
     * Keyed by commandStr, so adding a command with an existing key replaces the earlier entry.
     */
    private final Map<String, Command> commands = new HashMap<>();

    /**
     * Returns a fresh list whose order follows HashMap iteration and is unspecified.
     */
    public List<Command> getCommands() {
        List<Command> commandList = new ArrayList<>();
        for (String key : commands.keySet()) {
            commandList.add(commands.get(key));
        }
        return commandList;
    }

    public List<String> getCommandKeys() {
        List<String> keys = new ArrayList<>();
        keys.addAll(commands.keySet());
        return keys;
    }

    public int getMaxCommandLength() {
        return maxCommandLength;
    }

    /**
     * Malformed JSON or a missing command_str yields null, which addCommand silently ignores.
     */
    public void addCommandJson(String commandJson) {
        final Command command = Command.parseJsonString(commandJson);
        addCommand(command);
    }

    public void addCommand(Command command) {
        if (command == null) {
            return;
        }
        if (command.commandStr == null) {
            return;
        }
        commands.put(command.commandStr, command);
        maxCommandLength = Math.max(maxCommandLength, command.commandStr.length());
    }

    public Command getCommand(String commandStr) {
        return commandStr == null ? null : commands.get(commandStr);
    }

    /**
     * Returns source unchanged unless it is a non-empty-range Spannable; spans are set on that
     * same object, so the caller's text is modified in place. Ranges that are malformed or out of
     * bounds are skipped one by one, and the rest still apply.
     */
    public CharSequence decorateCommands(TextView textView, final CharSequence source, JSONArray ranges) {
        if (ranges == null || ranges.length() == 0) {
            return source;
        }
        if (source == null) {
            return source;
        }
        if (!(source instanceof Spannable)) {
            return source;
        }
        final Spannable spannable = (Spannable) source;
        for (int i = 0; i < ranges.length(); ++i) {
            final JSONObject item = ranges.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // These keys match those written by CommandRange.toJson, so its output can be fed back
            // here.
            String itemCommandStr = item.optString("commandStr");
            String itemCommandEndStr = item.optString("commandEndStr");
            String itemId = item.optString("id");
            String itemTitle = item.optString("title");
            String itemIconURL = item.optString("iconURL");
            String itemExtContent = item.optString("gameContent");
            // A default of -1 makes a missing index fail the check below and skip the range.
            int itemStartIndex = item.optInt("startIndex", -1);
            int itemEndIndex = item.optInt("endIndex", -1);
            if (itemCommandStr == null || itemCommandEndStr == null || itemId == null || itemTitle == null) {
                continue;
            }
            if (itemStartIndex < 0 || itemEndIndex < 0) {
                continue;
            }
            if (itemIconURL == null || textView == null) {
                continue;
            }
            //set icon span
            if (itemStartIndex + itemCommandStr.length() <= spannable.length()) {
                // The icon covers the command string itself. For example, startIndex 4 and "/roll"
                // span 4 to 9, which needs the text to be at least 9 long.
                final IconSpan iconSpan = new IconSpan(textView, textView.getContext(), R.drawable.lilithchat_sdk_icon_blank, 0, itemIconURL);
                // Icon is 1.5 times the text size, e.g. 40 px text gives a 60 px icon.
                iconSpan.setIconSize((int) (1.5f * textView.getTextSize()));
                spannable.setSpan(iconSpan, itemStartIndex, itemStartIndex + itemCommandStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //set click span
            {
                // The click span starts right after the command string and includes endIndex,
                // hence the +1. For example, start 4, "/roll", and endIndex 12 span 9 to 13, which
                // needs length at least 13; an endIndex before the command string's end is skipped.
                // This check is independent of the icon check, so either span can be set without
                // the other.
                if (itemStartIndex + itemCommandStr.length() <= itemEndIndex + 1
                        && itemEndIndex + 1 <= spannable.length()) {
                    JSONObject commandJson = new JSONObject();
                    // If a put fails, the exception is printed and the partly filled object is
                    // still used as the payload.
                    try {
                        commandJson.put("command_str", itemCommandStr);
                        commandJson.put("id", itemId);
                        commandJson.put("ext_content", itemExtContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final ClickSpan clickSpan = new ClickSpan(commandJson.toString(), new ClickSpan.OnClickListener() {
                        @Override
                        public void onClick(String s) {
                            // The click hands over the JSON string with command_str, id and
                            // ext_content built above.
                            CommandDispatcher.onCommandClicked(s);
                        }
                    });
                    spannable.setSpan(clickSpan, itemStartIndex + itemCommandStr.length(), itemEndIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * Describes where one selected item of a command sits in text; toJson emits the range objects
     * decorateCommands consumes.
     */
    public static class CommandRange {
        public Command command;
        public CommandItem item;
        public int startIndex;
        public int endIndex;

        public JSONObject toJson() {
            // Returns null when command or item is missing or JSON building fails.
            if (command != null && item != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("commandStr", command.commandStr);
                    object.put("commandEndStr", command.commandEndStr);
                    object.put("id", item.id);
                    object.put("title", item.title);
                    object.put("iconURL", item.iconURLInChat);
                    object.put("gameContent", item.extContent);
                    object.put("startIndex", startIndex);
                    object.put("endIndex", endIndex);
                    return object;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public static class CommandItem implements MapConvertible {


        /**
         * An item needs an "id" key or null is returned; other fields stay null when their keys
         * are absent.
         */
        public static CommandItem fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            String id = object.has("id") ? object.optString("id") : null;
            if (id == null) {
                return null;
            }
            CommandItem item = new CommandItem();
            item.id = id;
            if (object.has("title")) {
                item.title = object.optString("title");
            }
            if (object.has("sub_title")) {
                item.subTitle = object.optString("sub_title");
            }
            if (object.has("icon_url")) {
                item.iconURL = object.optString("icon_url");
            }
            if (object.has("icon_url_in_chat")) {
                item.iconURLInChat = object.optString("icon_url_in_chat");
            }
            if (object.has("ext_content")) {
                item.extContent = object.optString("ext_content");
            }
            return item;
        }


        public String id;

        public String title;
        public String subTitle;
        public String iconURL;
        public String iconURLInChat;
        public String extContent;


        @Override
        public WritableMap toWritableMap() {
            // Returns null when the factory cannot create a map.
            WritableMap map = ReactMapFactory.createMap();
            if (map == null) {
                return null;
            }
            map.putString("id", this.id);
            map.putString("title", this.title);
            map.putString("subTitle", this.subTitle);
            map.putString("iconURL", this.iconURL);
            map.putString("iconURLInChat", this.iconURLInChat);
            map.putString("extContent", this.extContent);
            return map;
        }
    }

    public static class Command implements MapConvertible {
        /**
         * A parse failure is printed and leaves object null, so fromJson returns null.
         */
        public static Command parseJsonString(String json) {
            if (json == null) {
                return null;
            }
            JSONObject object = null;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return fromJson(object);
        }

        public static Command fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            // command_str is the only required key; without it no Command is built.
            final String commandStr = object.has("command_str") ? object.optString("command_str") : null;
            if (commandStr == null) {
                return null;
            }
            final Command command = new Command();
            command.commandStr = commandStr;
            if (object.has("title")) {
                command.title = object.optString("title");
            }
            if (object.has("command_end_str")) {
                command.commandEndStr = object.optString("command_end_str");
            }
            if (object.has("command_icon_url")) {
                command.commandIconURL = object.optString("command_icon_url");
            }

            // Entries that are not objects or lack an id are skipped, so items can be shorter than
            // the JSON list.
            if (object.has("list")) {
                JSONArray list = object.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); ++i) {
                        JSONObject itemObject = list.optJSONObject(i);
                        CommandItem item = CommandItem.fromJson(itemObject);
                        if (item != null) {
                            command.items.add(item);
                        }
                    }
                }
            }
            return command;
        }

        public String title;
        public String commandStr;
        public String commandEndStr;
        public String commandIconURL;


        /**
         * Filled only by fromJson; its order follows the JSON list.
         */
        public final List<CommandItem> items = new ArrayList<>();

        @Override
        public WritableMap toWritableMap() {
            WritableMap map = ReactMapFactory.createMap();
            if (map == null) {
                return null;
            }
            map.putString("title", this.title);
            map.putString("commandStr", this.commandStr);
            map.putString("commandEndStr", this.commandEndStr);
            map.putString("commandIconURL", this.commandIconURL);

            // If the factory returns null, the "list" key is omitted from the map entirely instead
            // of being empty.
            WritableArray itemsArray = ReactMapFactory.createArray();
            if (itemsArray != null) {
                for (CommandItem item : items) {
                    WritableMap itemMap = item.toWritableMap();
                    itemsArray.pushMap(itemMap);
                }
                map.putArray("list", itemsArray);
            }

            return map;
        }

    }
}

/*
 * Hands chat commands to the host (the game): a command clicked in chat text as JSON
 * {"command_str", "id", "ext_content"}, and a menu command's string. The host sets the handler;
 * without one, commands are dropped.
 */
package sh.lilith.lilithchat.sdk;

public class CommandDispatcher {
    public interface CommandHandler {
        void onCommandClicked(String commandJson);

        void onCommand(String command);
    }

    private static volatile CommandHandler handler;

    public static void setHandler(CommandHandler commandHandler) {
        handler = commandHandler;
    }

    public static void onCommandClicked(String commandJson) {
        CommandHandler current = handler;
        if (current != null) {
            current.onCommandClicked(commandJson);
        }
    }

    public static void dispatch(String command) {
        CommandHandler current = handler;
        if (current != null) {
            current.onCommand(command);
        }
    }
}

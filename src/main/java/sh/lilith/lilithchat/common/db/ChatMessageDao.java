/*
 * Extension JSON rows of the file storage's messages (ChatMessageExt).
 */
package sh.lilith.lilithchat.common.db;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.lilith.lilithchat.pojo.ChatMessageExt;

public class ChatMessageDao {
    public static void insert(ChatMessageExt ext) {
        ext.save();
    }

    public static void deleteByConversation(int type, long id) {
        // Removes every extension row of one conversation, identified by message type and target
        // id.
        new Delete().from(ChatMessageExt.class).where("msg_type=? AND target_id=?", type, id).execute();
    }

    /** The JSON of slots start to start + count - 1 by slot; empty, never null, when none parse. */
    public static Map<Integer, JSONObject> queryExtJson(int type, long id, int start, int count) {
        Map<Integer, JSONObject> result = new HashMap<>();
        try {
            // msg_index < start + count makes the range half-open; with start 10 and count 5 it
            // reads slots 10 to 14. Rows come in id order, so if a slot has several rows the one
            // with the highest id is the one kept in the map.
            List<ChatMessageExt> rows = new Select().from(ChatMessageExt.class)
                    .where("msg_type=? AND target_id=? AND msg_index>=? AND msg_index<?", type, id, start, start + count)
                    .orderBy("Id ASC")
                    .execute();
            for (ChatMessageExt row : rows) {
                // A row whose JSON fails to parse throws and ends the loop. Slots already put in
                // the map are kept, and rows after the bad one are left out.
                result.put(row.msgIndex, new JSONObject(row.extJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

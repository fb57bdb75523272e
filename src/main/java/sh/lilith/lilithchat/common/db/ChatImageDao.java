/*
 * Stores and looks up per-message image records as ChatImage rows, keyed by message type, target
 * id and packed message index. Every method first checks that the ActiveAndroid cache is
 * initialised, and otherwise returns null or does nothing, so calls made before database setup are
 * silently ignored. saveImage runs its look-up-then-insert-or-update on DbTaskExecutor, while the
 * other methods run on the caller's thread.
 */
package sh.lilith.lilithchat.common.db;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import sh.lilith.lilithchat.pojo.ChatImage;
import sh.lilith.lilithchat.pojo.ChatMessage;
import sh.lilith.lilithchat.support.thread.DbTaskExecutor;

public class ChatImageDao {
    public static ChatImage findImage(int msgType, long targetId, long index) {
        if (!Cache.isInitialized()) return null;

        // Ordering by Id ascending means the earliest inserted row is returned when several rows
        // share the same key.
        List<ChatImage> rows = new Select().from(ChatImage.class)
                .where("msg_type=? AND target_id=? AND msg_index=?", msgType, targetId, index)
                .orderBy("Id ASC")
                .execute();
        // A null or empty result gives null, which saveImage reads as meaning no row exists yet.
        return (rows == null || rows.size() < 1) ? null : rows.get(0);
    }

    public static List<ChatImage> listImages(int msgType, long targetId) {
        if (!Cache.isInitialized()) return null;

        return new Select().from(ChatImage.class)
                .where("msg_type=? AND target_id=?", msgType, targetId)
                .orderBy("Id ASC")
                .execute();
    }

    public static void updateImageUrl(ChatMessage msg) {
        if (!Cache.isInitialized()) return;

        try {
            // The where clause matches on the packed long from getMessageIndex, the same form that
            // findImage and saveImage use, so all three agree on which row holds one message's
            // image.
            new Update(ChatImage.class)
                    .set("url=?", msg.url)
                    .where("msg_type=? AND target_id=? AND msg_index=?",
                            msg.chatType, msg.targetId, msg.getMessageIndex().getPackedValue())
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteImages(int msgType, long targetId) {
        if (!Cache.isInitialized()) return;

        // Unlike the update methods, this has no try/catch, so a failed delete reaches the caller.
        new Delete().from(ChatImage.class)
                .where("msg_type=? AND target_id=?", msgType, targetId)
                .execute();
    }

    public static void saveImage(final ChatMessage msg) {
        if (!Cache.isInitialized()) {
            return;
        }

        // The work runs later on DbTaskExecutor, so saveImage returns before the row exists, and a
        // findImage call made right after it may still return null.
        DbTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatImage existed = findImage(msg.chatType, msg.targetId, msg.getMessageIndex().getPackedValue());
                    if (existed == null) {
                        ChatImage image = new ChatImage();
                        image.msgType = msg.chatType;
                        image.targetId = msg.targetId;
                        image.timestamp = msg.timestamp;
                        image.url = msg.url;
                        image.setIndex(msg.getMessageIndex());
                        image.showOrigin = msg.showOrigin ? 1 : 0;
                        image.save();
                    } else {
                        // An existing row keeps its id and key; only this message's url, timestamp
                        // and showOrigin values are written over it.
                        new Update(ChatImage.class)
                                .set("url=?, timestamp=?, show_origin=? ", msg.url, msg.timestamp, msg.showOrigin ? 1 : 0)
                                .where("msg_type=? AND target_id=? AND msg_index=?",
                                        msg.chatType, msg.targetId, msg.getMessageIndex().getPackedValue())
                                .execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void updateShowOrigin(int msgType, long targetId, long index, boolean showOrigin) {
        if (!Cache.isInitialized()) return;

        try {
            // The boolean is stored as 1 for true and 0 for false.
            new Update(ChatImage.class)
                    .set("show_origin=?", showOrigin ? 1 : 0)
                    .where("msg_type=? AND target_id=? AND msg_index=?", msgType, targetId, index)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

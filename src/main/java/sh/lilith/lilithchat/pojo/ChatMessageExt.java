/*
 * Extension JSON of one message of the file storage, keyed by conversation and slot.
 */
package sh.lilith.lilithchat.pojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ChatMessageExt")
public class ChatMessageExt extends Model {
    @Column(name = "game_id")
    public int gameId;
    @Column(name = "server_id")
    public String serverId;
    @Column(name = "msg_type")
    public int msgType;
    @Column(name = "target_id")
    public long targetId;
    @Column(name = "msg_index")
    public int msgIndex;
    @Column(name = "ext_json")
    public String extJson;
    @Column(name = "timestamp")
    public long timestamp;
}

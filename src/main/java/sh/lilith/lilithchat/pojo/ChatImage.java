/*
 * The image record of one message: its url and whether the original is shown, keyed by
 * conversation and the message's packed index.
 */
package sh.lilith.lilithchat.pojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import sh.lilith.lilithchat.im.storage.MessageIndexBase;

@Table(name = "ChatImage")
public class ChatImage extends Model {
    @Column(name = "msg_type")
    public int msgType;
    @Column(name = "target_id")
    public long targetId;
    @Column(name = "msg_index")
    public long msgIndex;
    @Column(name = "url")
    public String url;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "show_origin")
    public int showOrigin;

    public void setIndex(MessageIndexBase index) {
        msgIndex = index.getPackedValue();
    }
}

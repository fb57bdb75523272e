/*
 * One partition table of a conversation in the database storage: its partition, name, earliest
 * message time and the message ids it holds (-1 while empty).
 */
package sh.lilith.lilithchat.pojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ChatMessageTableInfo")
public class ChatMessageTableInfo extends Model {
    @Column(name = "msg_type")
    public int msgType;
    @Column(name = "target_id")
    public long targetId;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "partition_id")
    public int partitionId;
    @Column(name = "table_name")
    public String tableName;
    @Column(name = "min_msg_id")
    public long minMessageId;
    @Column(name = "max_msg_id")
    public long maxMessageId;
}

/*
 * A friend request received by the signed-in user and not yet answered.
 */
package sh.lilith.lilithchat.pojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NewFriendReq")
public class NewFriendReq extends Model {
    /** The requesting user. */
    @Column(name = "uid")
    public long uid;
}

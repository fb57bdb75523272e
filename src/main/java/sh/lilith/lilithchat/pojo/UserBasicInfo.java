/*
 * A user's display record kept locally (one row per user): avatar, nickname, guild title, badge,
 * the subtitle list as JSON text, and when it was saved.
 */
package sh.lilith.lilithchat.pojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserBasicInfo")
public class UserBasicInfo extends Model {
    @Column(name = "user_id")
    public long userId;
    @Column(name = "avatar_url")
    public String avatarUrl;
    @Column(name = "nickname")
    public String nickname;
    @Column(name = "title")
    public String title;
    @Column(name = "badge_url")
    public String badgeUrl;
    @Column(name = "sub_title_list")
    public String subTitleList;
    @Column(name = "timestamp")
    public long timestamp;
}

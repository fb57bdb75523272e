/*
 * Stores users' display records, one row per user id: saving replaces the user's earlier row.
 * Does nothing before the database is open.
 */
package sh.lilith.lilithchat.common.db;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;

import sh.lilith.lilithchat.pojo.UserBasicInfo;

public class UserInfoDao {
    private static final UserInfoDao INSTANCE = new UserInfoDao();

    public static UserInfoDao getInstance() {
        return INSTANCE;
    }

    public synchronized void save(UserBasicInfo info) {
        if (!Cache.isInitialized()) {
            return;
        }
        new Delete().from(UserBasicInfo.class).where("user_id = ?", info.userId).execute();
        info.save();
    }
}

/*
 * Local user data read by the chat pages. Before the database is open there is nothing stored.
 */
package sh.lilith.lilithchat.common.db;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import sh.lilith.lilithchat.pojo.NewFriendReq;

public class UserDataSource {
    public static List<NewFriendReq> getNewFriendRequests() {
        if (!Cache.isInitialized()) {
            return new ArrayList<>();
        }
        return new Select().from(NewFriendReq.class).execute();
    }
}

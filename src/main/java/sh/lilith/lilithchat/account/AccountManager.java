/*
 * The chat account signed in on this device: the user the chat library was logged in with
 * (LilithChatInternal's user id); null before that.
 */
package sh.lilith.lilithchat.account;

import sh.lilith.lilithchat.jni.LilithChatInternal;

public class AccountManager {
    public static class Account {
        public final long uid;

        Account(long uid) {
            this.uid = uid;
        }
    }

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public Account getAccount() {
        long uid = LilithChatInternal.getUserId();
        return uid > 0 ? new Account(uid) : null;
    }
}

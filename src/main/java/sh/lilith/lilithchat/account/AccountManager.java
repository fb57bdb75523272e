/*
 * The chat account signed in on this device; null until the host sets one.
 */
package sh.lilith.lilithchat.account;

public class AccountManager {
    public static class Account {
        public final long uid;

        public Account(long uid) {
            this.uid = uid;
        }
    }

    private static final AccountManager INSTANCE = new AccountManager();
    private volatile Account account;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}

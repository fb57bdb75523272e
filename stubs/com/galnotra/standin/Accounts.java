/*
 * Part of the backend stand-in (not rebuilt): the accounts the server knows, each with its uid,
 * the token it issued last, and what it holds. Tokens are random and checked on each request.
 */
package com.galnotra.standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Accounts {
    public static class Account {
        public final long appUid;
        /** Associated email and phone, and the identity (name, id number). */
        public volatile String email, phone, identityName, identityCode;
        /** Login types bound to the account, and its third-party profiles {avatar, name, email, bind_type}. */
        public final java.util.Set<Integer> boundTypes = ConcurrentHashMap.newKeySet();
        public final java.util.List<org.json.JSONObject> thirdParty = new java.util.concurrent.CopyOnWriteArrayList<>();
        public volatile String token;
        public volatile String name;
        public volatile String passHash;
        public volatile int loginType;
        public volatile int points;
        public volatile boolean vip;
        public volatile int vipGifts;
        public volatile int guestMinutesLeft = 60;
        /** The device a guest (quick login) account belongs to; null once reset. */
        public volatile String deviceId;
        /** The code the account must be activated with; null when it needs none. */
        public volatile String activationCode;
        /** The Steam id of an account made by Steam login. */
        public volatile String steamId;

        Account(long appUid) {
            this.appUid = appUid;
        }
    }

    private final AtomicLong nextUid = new AtomicLong(100001);
    private final Map<Long, Account> byUid = new ConcurrentHashMap<>();
    /** Verification codes sent, by where they were sent (email or phone). */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    /** A new account with a fresh token. */
    public Account create(int loginType) {
        Account account = new Account(nextUid.getAndIncrement());
        account.loginType = loginType;
        account.token = UUID.randomUUID().toString();
        byUid.put(account.appUid, account);
        return account;
    }

    public Account find(long appUid) {
        return byUid.get(appUid);
    }

    public Account remove(long appUid) {
        return byUid.remove(appUid);
    }

    public Iterable<Account> all() {
        return byUid.values();
    }

    public Account findByName(String name) {
        for (Account account : byUid.values()) {
            if (name != null && name.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    /** The account that an email or phone is associated with, or null. */
    public Account findByAddress(String address) {
        for (Account account : byUid.values()) {
            if (address != null && (address.equals(account.email) || address.equals(account.phone))) {
                return account;
            }
        }
        return null;
    }

    /** The account of a request's app_uid and app_token, or null when they don't match. */
    public Account authorize(String appUid, String appToken) {
        try {
            Account account = byUid.get(Long.parseLong(appUid));
            return account != null && account.token.equals(appToken) ? account : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Issues a new token; the old one stops working. */
    public String refreshToken(Account account) {
        account.token = UUID.randomUUID().toString();
        return account.token;
    }
}

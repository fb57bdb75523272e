/*
 * Keeps the device's accounts in a SQLite file with three tables. A user row, keyed by app_uid,
 * holds the Java-serialized User as a blob plus columns that separate updates fill: the uid and
 * token of a login detail and the last login and auth types. Extras and third-party logins each
 * have a composite key, and their overwrite flag picks whether a new value replaces a stored one
 * or is dropped. Any save that updates the user row needs the row to exist first, which saveUser
 * ensures by updating and inserting when nothing matched.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The accounts that logged in on this device (DbCenter id 0): each user with its login detail,
 * its extra values and its third-party logins.
 */
public class AccountManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "lilith_sdk_accounts.db";

    public AccountManager(Context context) {
        // Schema version 1; onCreate builds the three tables the first time the file is opened.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only data is written by saveUser; uid, access_token and the last types stay null until
        // saveLoginDetail or setLastLoginType update the row.
        db.execSQL("CREATE TABLE user (app_uid INTEGER PRIMARY KEY, data BLOB, uid INTEGER, access_token TEXT, last_login_type INTEGER, last_auth_type INTEGER)");
        // The (app_uid, key) key makes each extra unique per user, which is what the conflict
        // modes in saveUserExtra act on.
        db.execSQL("CREATE TABLE user_extra (app_uid INTEGER, key TEXT, value TEXT, PRIMARY KEY (app_uid, key))");
        // One row per login type per account, so a second login of the same type hits the conflict
        // mode.
        db.execSQL("CREATE TABLE third_party (app_uid INTEGER, login_type INTEGER, open_id TEXT, access_token TEXT, PRIMARY KEY (app_uid, login_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveUser(User user) {
        ContentValues values = new ContentValues();
        values.put("data", serialize(user));
        // update returns the number of rows changed; zero means no row for this uid yet, so one is
        // inserted. For app_uid 42 saved twice, the first call inserts and the second only
        // rewrites data, keeping the other columns.
        if (getWritableDatabase().update("user", values, "app_uid = ?", new String[]{String.valueOf(user.getAppUid())}) == 0) {
            values.put("app_uid", user.getAppUid());
            getWritableDatabase().insert("user", null, values);
        }
    }

    /** Saves the detail's user too, so the account can be found again by its uid. */
    public void saveLoginDetail(BindingRequest detail) {
        User user = detail.getUser();
        // Saving the user first makes sure a row exists; the update below changes no rows when
        // none matches.
        saveUser(user);
        ContentValues values = new ContentValues();
        values.put("uid", detail.getUid());
        values.put("access_token", detail.getAccessToken());
        getWritableDatabase().update("user", values, "app_uid = ?", new String[]{String.valueOf(user.getAppUid())});
    }

    public void saveUserExtra(User user, Map<String, String> extra, boolean overwrite) {
        SQLiteDatabase db = getWritableDatabase();
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("app_uid", user.getAppUid());
            values.put("key", entry.getKey());
            values.put("value", entry.getValue());
            // With overwrite false a stored key keeps its value: stored a=1, then saving a=2
            // leaves a=1; with overwrite true it becomes 2.
            db.insertWithOnConflict("user_extra", null, values,
                    overwrite ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void saveThirdPartyLogin(ThirdPartyLogin login, boolean overwrite) {
        ContentValues values = new ContentValues();
        values.put("app_uid", login.appUid);
        values.put("login_type", login.loginType.getLoginType());
        values.put("open_id", login.openId);
        values.put("access_token", login.accessToken);
        // Same rule per login type: without overwrite, an existing open id and token for that type
        // are kept.
        getWritableDatabase().insertWithOnConflict("third_party", null, values,
                overwrite ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Update only, never insert: if no row exists for appUid the types are not stored.
     */
    public void setLastLoginType(long appUid, LoginType loginType) {
        ContentValues values = new ContentValues();
        values.put("last_login_type", loginType.getLoginType());
        values.put("last_auth_type", loginType.getAuthType());
        getWritableDatabase().update("user", values, "app_uid = ?", new String[]{String.valueOf(appUid)});
    }

    /** The saved user of this uid, or null. */
    public User getUserById(long appUid) {
        try (Cursor cursor = getReadableDatabase().query("user", new String[]{"data"}, "app_uid = ?",
                new String[]{String.valueOf(appUid)}, null, null, null)) {
            // Null both when no row matches and when the blob can't be read back, since
            // deserialize turns any failure into null.
            return cursor.moveToFirst() ? (User) deserialize(cursor.getBlob(0)) : null;
        }
    }

    public Map<String, String> getUserExtra(User user) {
        Map<String, String> extra = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().query("user_extra", new String[]{"key", "value"}, "app_uid = ?",
                new String[]{String.valueOf(user.getAppUid())}, null, null, null)) {
            // A user without extras gives an empty map, not null.
            while (cursor.moveToNext()) {
                extra.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return extra;
    }

    private static byte[] serialize(Object object) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
            out.flush();
            return bytes.toByteArray();
        } catch (Exception e) {
            // A failure to serialize surfaces as an unchecked exception, so saveUser stops before
            // writing anything.
            throw new IllegalStateException(e);
        }
    }

    private static Object deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            // Any read failure, such as a stream that no longer matches the User class, yields
            // null.
            return null;
        }
    }
}

/*
 * Stub of ActiveAndroid's entry (the library is not served): opens the SQLite database and creates
 * a table for each model class given, with an "Id" primary key and one column per @Column field.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    @SafeVarargs
    public static synchronized void initialize(Context context, String databaseName, Class<? extends Model>... models) {
        Cache.dispose();
        SQLiteDatabase db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        for (Class<? extends Model> model : models) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Cache.getTableName(model)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Cache.getColumns(model)) {
                sql.append(", ").append(Cache.getColumnName(field)).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        Cache.setDatabase(db);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}

/*
 * Stub of ActiveAndroid's From (the library is not served): the where clause, order and run of a
 * select or delete. Values are bound as parameters; a Boolean binds as 1 or 0.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private String where;
    private Object[] arguments = new Object[0];
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = args;
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    /** The matching models of a select; a delete returns null. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> run(String limit) {
        StringBuilder sql = new StringBuilder(delete ? "DELETE FROM " : "SELECT * FROM ").append(Cache.getTableName(table));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (delete) {
            Cache.openDatabase().execSQL(sql.toString(), Update.bindable(arguments));
            return null;
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        String[] args = new String[arguments.length];
        for (int i = 0; i < args.length; i++) {
            Object value = arguments[i];
            args[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql.toString(), args)) {
            while (cursor.moveToNext()) {
                // Each row becomes a new instance from the model's no-argument constructor, unlike
                // ActiveAndroid, which first returns a model it already holds in its cache for
                // that row's id.
                T row = (T) table.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}

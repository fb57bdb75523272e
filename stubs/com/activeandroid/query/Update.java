/*
 * Stub of ActiveAndroid's Update (the library is not served): UPDATE of a model's table. The set
 * values are bound first, then the where values, in order; a Boolean binds as 1 or 0.
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> table;
    private String set;
    private Object[] setArguments = new Object[0];
    private String where;
    private Object[] whereArguments = new Object[0];

    public Update(Class<? extends Model> table) {
        this.table = table;
    }

    public Update set(String clause, Object... args) {
        set = clause;
        setArguments = args;
        return this;
    }

    public Update where(String clause, Object... args) {
        where = clause;
        whereArguments = args;
        return this;
    }

    public void execute() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(Cache.getTableName(table)).append(" SET ").append(set);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        Object[] args = new Object[setArguments.length + whereArguments.length];
        System.arraycopy(setArguments, 0, args, 0, setArguments.length);
        System.arraycopy(whereArguments, 0, args, setArguments.length, whereArguments.length);
        Cache.openDatabase().execSQL(sql.toString(), bindable(args));
    }

    static Object[] bindable(Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] instanceof Boolean ? ((Boolean) args[i] ? 1 : 0) : args[i];
        }
        return out;
    }
}

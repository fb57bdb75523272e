/*
 * Stub of ActiveAndroid's Cache (the library is not served): holds the open database and reads the
 * table and column names of model classes.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Cache {
    private static SQLiteDatabase sDatabase;

    private Cache() {
    }

    public static synchronized boolean isInitialized() {
        return sDatabase != null && sDatabase.isOpen();
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (!isInitialized()) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return sDatabase;
    }

    static synchronized void setDatabase(SQLiteDatabase database) {
        sDatabase = database;
    }

    static synchronized void dispose() {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
    }

    public static String getTableName(Class<?> model) {
        Table table = model.getAnnotation(Table.class);
        return table != null ? table.name() : model.getSimpleName();
    }

    static List<Field> getColumns(Class<?> model) {
        List<Field> columns = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }
}

/*
 * Builds React Native bridge maps and arrays, and reads values from maps that may lack a key.
 * The bridge's native maps need the React Native native library, so the maps built here are held
 * in Java collections behind the same bridge interfaces.
 */
package sh.lilith.lilithchat.react.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge values are kept as boxed Java objects: JavaMap in an insertion-ordered LinkedHashMap,
 * JavaArray in an ArrayList. Both report a value's type through typeOf, which classes it by its
 * runtime type. The static getInt, getDouble and getMap helpers check presence through has before
 * reading, so a missing map, key or value gives 0 or null. The typed getters inside JavaMap and
 * JavaArray don't check; they cast or unbox directly. merge copies another map entry by entry,
 * choosing each read by the type the source reports.
 */
public final class ReactMapFactory {
    private ReactMapFactory() {
    }

    public static WritableMap createMap() {
        // Each call gives a new empty map, and nothing is shared between calls.
        return new JavaMap();
    }

    public static WritableArray createArray() {
        return new JavaArray();
    }

    /** 0 when the map or the key is missing or null. */
    public static int getInt(ReadableMap map, String key) {
        return has(map, key) ? map.getInt(key) : 0;
    }

    public static double getDouble(ReadableMap map, String key) {
        return has(map, key) ? map.getDouble(key) : 0;
    }

    public static ReadableMap getMap(ReadableMap map, String key) {
        return has(map, key) ? map.getMap(key) : null;
    }

    /**
     * The typed read runs only after all three checks pass, since JavaMap's getters would unbox or
     * cast a null.
     */
    private static boolean has(ReadableMap map, String key) {
        return map != null && map.hasKey(key) && !map.isNull(key);
    }

    /**
     * Checks run in this order. A JavaMap counts as Map because WritableMap extends ReadableMap,
     * and every other object, JavaArray included, falls through to Array.
     */
    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static final class JavaMap implements WritableMap {
        /**
         * Keys keep their first-insertion order, and putting an existing key again replaces its
         * value in place.
         */
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override public boolean hasKey(String key) { return values.containsKey(key); }
        /**
         * Also true for a key never put, since get returns null there; hasKey tells the two apart.
         */
        @Override public boolean isNull(String key) { return values.get(key) == null; }
        /**
         * A missing or null key throws NullPointerException on unboxing, and a value of another
         * type throws ClassCastException.
         */
        @Override public boolean getBoolean(String key) { return (Boolean) values.get(key); }
        @Override public double getDouble(String key) { return ((Number) values.get(key)).doubleValue(); }
        /**
         * intValue truncates, so a value put as 2.9 reads back as 2.
         */
        @Override public int getInt(String key) { return ((Number) values.get(key)).intValue(); }
        @Override public String getString(String key) { return (String) values.get(key); }
        @Override public ReadableArray getArray(String key) { return (ReadableArray) values.get(key); }
        @Override public ReadableMap getMap(String key) { return (ReadableMap) values.get(key); }
        @Override public ReadableType getType(String key) { return typeOf(values.get(key)); }

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            // Iterates over a copy of the keys, so puts made during iteration neither throw
            // ConcurrentModificationException nor show up.
            final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
            return new ReadableMapKeySetIterator() {
                @Override public boolean hasNextKey() { return keys.hasNext(); }
                @Override public String nextKey() { return keys.next(); }
            };
        }

        @Override public void putNull(String key) { values.put(key, null); }
        @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
        @Override public void putDouble(String key, double value) { values.put(key, value); }
        @Override public void putInt(String key, int value) { values.put(key, value); }
        @Override public void putString(String key, String value) { values.put(key, value); }
        @Override public void putArray(String key, WritableArray value) { values.put(key, value); }
        @Override public void putMap(String key, WritableMap value) { values.put(key, value); }

        @Override
        public void merge(ReadableMap source) {
            // Entries from the source overwrite keys already here.
            ReadableMapKeySetIterator it = source.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                values.put(key, valueOf(source, key));
            }
        }

        private static Object valueOf(ReadableMap source, String key) {
            switch (source.getType(key)) {
                case Boolean: return source.getBoolean(key);
                // Numbers always come back through getDouble, so an int merged as 3 is stored as
                // 3.0.
                case Number: return source.getDouble(key);
                case String: return source.getString(key);
                // From a JavaMap source, nested maps and arrays are the same objects, not copies.
                case Map: return source.getMap(key);
                case Array: return source.getArray(key);
                // Null is stored as null, which keeps the key present.
                default: return null;
            }
        }

        @Override
        public String toString() {
            // Uses the Java map's text form, for example {a=1, b=x}.
            return values.toString();
        }
    }

    static final class JavaArray implements WritableArray {
        private final List<Object> values = new ArrayList<>();

        @Override public int size() { return values.size(); }
        /**
         * An index outside 0..size-1 throws IndexOutOfBoundsException from the list.
         */
        @Override public boolean isNull(int index) { return values.get(index) == null; }
        @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
        @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
        /**
         * Truncates like JavaMap.getInt, so 2.9 reads as 2.
         */
        @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
        @Override public String getString(int index) { return (String) values.get(index); }
        @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }
        @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
        @Override public ReadableType getType(int index) { return typeOf(values.get(index)); }
        @Override public void pushNull() { values.add(null); }
        @Override public void pushBoolean(boolean value) { values.add(value); }
        @Override public void pushDouble(double value) { values.add(value); }
        @Override public void pushInt(int value) { values.add(value); }
        @Override public void pushString(String value) { values.add(value); }
        @Override public void pushArray(WritableArray value) { values.add(value); }
        @Override public void pushMap(WritableMap value) { values.add(value); }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}

/*
 * Loads a list of binding ways from a raw resource, one tab-separated entry per line, and caches
 * each parsed list by resource id. When at least three entries are parsed, a fixed "More Binding
 * Ways" entry with type 100 is appended.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BindingWayList extends ArrayList<BindingWayList.BindingWay> {
    /**
     * Static and unsynchronized; later loads of the same id return the very same list instance.
     */
    public static final Map<Integer, BindingWayList> cache = new HashMap();

    /**
     * Returns null for a null context or a resource id of 0. Since parseStream never returns null,
     * each id is cached after its first read.
     */
    public static BindingWayList loadFromResource(Context context, int resId) {
        BindingWayList list = null;
        if (context != null && resId != 0) {
            if (cache.containsKey(resId)) {
                return cache.get(resId);
            } else {
                list = parseStream(context.getResources().openRawResource(resId));
                if (list != null) {
                    cache.put(resId, list);
                }

                return list;
            }
        } else {
            return list;
        }
    }

    public static BindingWayList parseStream(InputStream stream) {
        BindingWayList list = new BindingWayList();
        if (stream == null) {
            return list;
        } else {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            try {
                String line = null;

                // Each line: type, label and label key, separated by tabs
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split("\t");
                    // Lines with fewer than three tab-separated fields are skipped; any fields
                    // after the third are ignored.
                    if (parts.length >= 3) {
                        BindingWay way = new BindingWay();

                        try {
                            // A non-numeric type is logged, and the entry is still added with type
                            // 0.
                            way.type = Integer.parseInt(parts[0]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        way.label = parts[1];
                        way.labelKey = parts[2];
                        list.add(way);
                    }
                }

                // Three parsed entries become four items, the last one of type 100; two entries
                // stay at two.
                if (list.size() >= 3) {
                    BindingWay moreWays = new BindingWay();
                    moreWays.type = 100;
                    moreWays.label = "More Binding Ways";
                    moreWays.labelKey = "lilith_sdk_sp_uiless_new_other";
                    list.add(moreWays);
                }
            } catch (Exception e) {
                // An exception while reading keeps the entries parsed so far, and that partial
                // list is returned.
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes the resource stream.
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return list;
        }
    }

    public static class BindingWay {
        public int type;
        public String label;
        public String labelKey;
    }
}

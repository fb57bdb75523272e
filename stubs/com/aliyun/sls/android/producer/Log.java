// Stand-in for the Aliyun SLS producer's log record (not served by any registry): the record's fields.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    /** The fields themselves, so callers may add to them. */
    public Map<String, String> getContent() {
        return content;
    }
}

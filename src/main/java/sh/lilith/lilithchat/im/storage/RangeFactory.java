/*
 * Builds message ranges: from a start and a count, or between two indexes.
 */
package sh.lilith.lilithchat.im.storage;

import com.facebook.react.bridge.ReadableMap;

public interface RangeFactory {
    MessageRangeBase createRange(MessageIndexBase start, int count);

    MessageRangeBase createRangeBetween(MessageIndexBase start, MessageIndexBase end);

    MessageRangeBase createRangeWithFlags(MessageIndexBase start, int count, boolean reverse);

    MessageRangeBase parseRange(ReadableMap map);
}

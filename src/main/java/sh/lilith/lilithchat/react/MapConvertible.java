/*
 * A value that can be handed to React Native as a map.
 */
package sh.lilith.lilithchat.react;

import com.facebook.react.bridge.WritableMap;

public interface MapConvertible {
    WritableMap toWritableMap();
}

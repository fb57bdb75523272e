/*
 * Builds message indexes: createIndex takes the type, createStartIndex gives type 1,
 * createEndIndex type 2 and createPlainIndex type 0; createFlatIndex and parseIndex take a value
 * whose high bits already carry the type.
 */
package sh.lilith.lilithchat.im.storage;

import com.facebook.react.bridge.ReadableMap;

public interface MessageIndexFactory {
    MessageIndexBase createIndex(int type, long index, int flag, int offset);

    MessageIndexBase createEndIndex(long index, int flag, int offset);

    MessageIndexBase createFlatIndex(long index, int flag, int offset);

    MessageIndexBase createStartIndex(long index, int flag, int offset);

    MessageIndexBase createPlainIndex(int index, int flag, int offset);

    MessageIndexBase parseIndex(ReadableMap map);
}

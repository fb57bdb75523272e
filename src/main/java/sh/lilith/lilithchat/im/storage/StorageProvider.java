/*
 * Gives backends access to the shared range and index factories.
 */
package sh.lilith.lilithchat.im.storage;

public interface StorageProvider {
    RangeFactory getRangeFactory();

    MessageIndexFactory getIndexFactory();
}

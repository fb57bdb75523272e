/*
 * A complete message backend: the write side and the read side.
 */
package sh.lilith.lilithchat.im.storage;

public interface MessageBackend extends MessageStore, MessageLoader {
}

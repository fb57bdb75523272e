/*
 * One 12-byte entry of a MessageIndexFile: its own CRC, the timestamp in seconds, the record's CRC,
 * offset and length in the data file.
 */
package sh.lilith.lilithchat.im.storage;

class IndexEntry {
    byte indexCrc;
    long timestamp;
    byte dataCrc;
    int dataOffset;
    int length;
}

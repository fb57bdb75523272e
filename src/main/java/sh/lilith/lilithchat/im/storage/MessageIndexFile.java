/*
 * Keeps a per-conversation index file of fixed-size entries that locate each message record in a
 * separate data file. The file starts with a header that holds the entry count and the total data
 * length. The header is read, or a zeroed one is written, once at construction. Append writes the
 * next entry slot and then raises the header counters, while the in-memory messageCount and
 * dataSize mirror the header and drive every seek and bounds check. Reads verify each entry's CRC8
 * and hand good entries to an IndexVisitor, whose onEnd closes every walk. All calls share one
 * RandomAccessFile, so each one relies on its own seek.
 */
package sh.lilith.lilithchat.im.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import sh.lilith.lilithchat.lib.util.BinaryIo;
import sh.lilith.lilithchat.support.log.DebugLog;

/**
 * Index file of a conversation: a 14-byte header followed by one 12-byte entry per message,
 * each entry pointing at the message record in the data file.
 */
public class MessageIndexFile {
    /**
     * Header version; it stays 0 for a new file, so a freshly written header carries version 0.
     */
    private int version;
    /**
     * Mirrors the count stored in the header, and is also the slot number that the next append
     * writes to.
     */
    private int messageCount;
    /**
     * Running total of record lengths, which callers use as the data-file offset of the next
     * record.
     */
    private int dataSize;

    private File indexFile;
    private RandomAccessFile raf;
    private Crc8Calculator crc8;

    /**
     * Opens or creates <id>.idx in directory; loadHeader runs while the file pointer is still at
     * 0, which it depends on.
     */
    public MessageIndexFile(File directory, long conversationId) throws IOException {
        this.indexFile = new File(directory, conversationId + ".idx");
        this.raf = new RandomAccessFile(indexFile, "rw");
        this.crc8 = Crc8Calculator.getInstance();
        loadHeader();
    }

    /**
     * The entry is written first and the header second, so the stored count only grows once its
     * entry bytes exist.
     */
    public void append(IndexEntry entry) throws IOException {
        seekToEntry(messageCount);
        writeEntry(entry);
        updateHeader(entry.length);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getCount() {
        return messageCount;
    }

    public void loadHeader() throws IOException {
        // A file shorter than the 14-byte header is treated as new and gets a fresh header.
        if (indexFile.exists() && indexFile.length() >= 14) {
            this.version = BinaryIo.readShort(raf);
            // The four bytes after the version are read past and not kept.
            BinaryIo.readUnsignedInt(raf);
            this.messageCount = raf.readInt();
            this.dataSize = raf.readInt();
        } else {
            // Empty header, append one.
            raf.writeShort(version);
            raf.writeInt(0);
            raf.writeInt(0);
            raf.writeInt(0);
        }
    }

    public void close() {
        BinaryIo.closeQuietly(raf);
    }

    private void writeEntry(IndexEntry entry) throws IOException {
        // Entry layout, 12 bytes in all: index CRC (1), timestamp (4), data CRC (1), data offset
        // (4), length (2). The cast keeps only the low 32 bits of the timestamp, and readEntry
        // reads them back as unsigned.
        raf.writeByte(entry.indexCrc);
        raf.writeInt((int)entry.timestamp);
        raf.writeByte(entry.dataCrc);
        raf.writeInt(entry.dataOffset);
        raf.writeShort(entry.length);
    }

    private void seekToEntry(int messageIndex) throws IOException {
        // The 14 header bytes come first, then 12 bytes per entry, so slot 3 starts at 14 + 36 =
        // 50. The index is not checked against messageCount, so callers must keep it in bounds.
        raf.seek(2 + 4 + 4 + 4 + (12 * messageIndex));
    }

    /**
     * Overwrites a slot in place without touching the header, so the caller must supply fresh
     * CRCs.
     */
    public void updateEntry(int messageIndex, IndexEntry entry) throws IOException {
        seekToEntry(messageIndex);
        writeEntry(entry);
    }

    public void readEntries(int startMessageIndex, int expectReadMessageCount, IndexVisitor v) throws IOException {
        // An empty index ends the walk before any argument check, so any start is accepted in that
        // case.
        if (messageCount == 0) {
            v.onEnd();
            return;
        }

        if (startMessageIndex >= messageCount) {
            throw new IllegalArgumentException("startMessageIndex must be less than available message count.");
        }

        if (expectReadMessageCount <= 0) {
            throw new IllegalArgumentException("expectReadMessageCount must be greater than 0.");
        }

        // A negative start is clamped to 0, but only after the checks above.
        if (startMessageIndex < 0) startMessageIndex = 0;
        while (startMessageIndex < messageCount && expectReadMessageCount > 0) {
            IndexEntry indexEntry = readEntry(startMessageIndex);
            byte checksum = crc8.entryChecksum(indexEntry);
            // Entries that fail the CRC are not passed on but still use up one of the requested
            // count. For example, start 0 and count 5 with one bad entry gives four onEntry calls.
            if (checksum == indexEntry.indexCrc) {
                v.onEntry(indexEntry, startMessageIndex);
            }

            if (DebugLog.enabled && checksum != indexEntry.indexCrc)
                DebugLog.log(">>>>> index CRC8 do not match! " + checksum + ", " + indexEntry.indexCrc);

            ++startMessageIndex;
            --expectReadMessageCount;
        }
        v.onEnd();
    }

    private void updateHeader(int lengthOfNewMessage) throws IOException {
        // Seeks past the version and the skipped 4-byte field to reach the count.
        raf.seek(2 + 4);

        // Update message count and data size
        raf.writeInt(messageCount + 1);
        raf.writeInt(dataSize + lengthOfNewMessage);

        ++messageCount;
        dataSize += lengthOfNewMessage;
    }

    public IndexEntry readEntry(int messageIndex) throws IOException {
        seekToEntry(messageIndex);

        IndexEntry entry = new IndexEntry();
        entry.indexCrc = raf.readByte();
        entry.timestamp = BinaryIo.readUnsignedInt(raf);
        entry.dataCrc = raf.readByte();
        entry.dataOffset = raf.readInt();
        entry.length = BinaryIo.readShort(raf);
        return entry;
    }

    public void updateTimestamp(int index, long timestamp) throws IOException {
        if (index >= messageCount)
            throw new IllegalArgumentException("messageIndex must be less than available message count.");
        if (index< 0)
            throw new IllegalArgumentException("expectReadMessageCount must be greater than 0.");

        IndexEntry indexEntry = readEntry(index);
        // Nothing is written when the timestamp is unchanged.
        if (timestamp != indexEntry.timestamp) {
            indexEntry.timestamp = timestamp;
            // The CRC is recomputed over the entry with its new timestamp; the data CRC, offset
            // and length stay as read.
            byte crc = crc8.entryChecksum(indexEntry);
            writeChecksumAndTime(index, crc, timestamp);
        }
    }

    /**
     * Rewrites only the first 5 bytes of the slot: the index CRC and the timestamp.
     */
    private void writeChecksumAndTime(int messageIndex, int checksum, long timestamp) throws IOException {
        seekToEntry(messageIndex);
        raf.writeByte(checksum);
        raf.writeInt((int)timestamp);
    }

    /**
     * The handle is closed first, so this object cannot be used after the delete.
     */
    public void delete() {
        close();
        //noinspection ResultOfMethodCallIgnored
        indexFile.delete();
    }

    /**
     * Receives one onEntry per entry that passes its CRC, with the entry's absolute slot number,
     * then onEnd once the walk finishes.
     */
    interface IndexVisitor {
        void onEntry(IndexEntry entry, int index) throws IOException;
        void onEnd();
    }
}

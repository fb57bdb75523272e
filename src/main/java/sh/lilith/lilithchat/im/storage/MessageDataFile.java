/*
 * The data file of a conversation, <id>.dat beside its index: message records laid end to end,
 * each located by an IndexEntry. A record is: message id (8), sender id (8), name length (1) and
 * UTF-8 bytes, avatar length (1) and bytes, then content and extra, each as a 2-byte length and
 * UTF-8 bytes when present (ChatMessageStorage.encodeMessage). All numbers are big-endian.
 */
package sh.lilith.lilithchat.im.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import sh.lilith.lilithchat.lib.util.BinaryIo;
import sh.lilith.lilithchat.pojo.ChatMessage;

class MessageDataFile {
    private final File file;
    private final RandomAccessFile raf;

    MessageDataFile(File directory, long conversationId) throws FileNotFoundException {
        file = new File(directory, conversationId + ".dat");
        raf = new RandomAccessFile(file, "rw");
    }

    void write(int offset, byte[] source, int sourceOffset, int length) throws IOException {
        raf.seek(offset);
        raf.write(source, sourceOffset, length);
    }

    /**
     * Reads the entry's record, into buffer when it fits. Returns null for a deleted record
     * (length 0) or one whose bytes do not match the entry's data CRC.
     */
    ChatMessage read(IndexEntry entry, byte[] buffer) throws IOException {
        if (entry.length == 0) {
            return null;
        }
        byte[] bytes = entry.length > buffer.length ? new byte[entry.length] : buffer;
        raf.seek(entry.dataOffset);
        raf.readFully(bytes, 0, entry.length);
        if (Crc8Calculator.getInstance().dataChecksum(bytes, entry.length) != entry.dataCrc) {
            return null;
        }

        ByteBuffer record = ByteBuffer.wrap(bytes, 0, entry.length);
        ChatMessage message = new ChatMessage();
        message.messageId = record.getLong();
        message.senderId = record.getLong();
        message.senderName = readString(record, record.get() & 0xFF);
        message.senderAvatar = readString(record, record.get() & 0xFF);
        // Content is read first: a record written with extra but no content reads its extra as
        // the content.
        if (record.remaining() >= 2) {
            message.content = readString(record, record.getShort() & 0xFFFF);
            if (message.content == null) {
                message.content = "";
            }
        }
        if (record.remaining() >= 2) {
            try {
                message.extra = new JSONObject(readString(record, record.getShort() & 0xFFFF));
            } catch (JSONException | NullPointerException e) {
                message.extra = null;
            }
        }
        message.timestamp = entry.timestamp * 1000L;
        return message;
    }

    private static String readString(ByteBuffer record, int length) {
        if (length == 0) {
            return null;
        }
        String value = new String(record.array(), record.position(), length, StandardCharsets.UTF_8);
        record.position(record.position() + length);
        return value;
    }

    void close() {
        BinaryIo.closeQuietly(raf);
    }

    void delete() {
        close();
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }
}

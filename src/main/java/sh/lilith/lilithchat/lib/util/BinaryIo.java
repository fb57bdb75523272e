/*
 * Big-endian reads from files and writes into byte arrays for the message storage formats.
 */
package sh.lilith.lilithchat.lib.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stateless helpers. Reads rely on RandomAccessFile, which is big-endian, and writes put the most
 * significant byte at the lowest offset, the same order. The buffer must have room from the
 * offset, or the write throws ArrayIndexOutOfBoundsException.
 */
public final class BinaryIo {
    private BinaryIo() {
    }

    /** An unsigned 16-bit value. */
    public static int readShort(RandomAccessFile file) throws IOException {
        return file.readUnsignedShort();
    }

    public static long readUnsignedInt(RandomAccessFile file) throws IOException {
        // The long mask undoes readInt's sign, so bytes FF FF FF FF become 4294967295, not -1.
        return file.readInt() & 0xFFFFFFFFL;
    }

    /**
     * A null argument is skipped, and an IOException from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {
        }
    }

    public static void writeLong(long value, byte[] buffer, int offset) {
        for (int i = 0; i < 8; i++) {
            // i = 0 stores the top byte at offset, so 0x0102030405060708 lands as 01 02 … 08.
            buffer[offset + i] = (byte) (value >>> (56 - 8 * i));
        }
    }

    public static void writeShort(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >>> 8);
        buffer[offset + 1] = (byte) value;
    }

    public static void writeByte(int value, byte[] buffer, int offset) {
        // Only the low 8 bits are kept, so 300 stores 44.
        buffer[offset] = (byte) value;
    }

    public static void writeBytes(byte[] source, byte[] buffer, int offset) {
        System.arraycopy(source, 0, buffer, offset, source.length);
    }
}

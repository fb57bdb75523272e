/*
 * CRC-8 (polynomial 0x07) of index entries and data records. An entry's checksum covers its
 * stored fields except its own CRC: the low 32 bits of the timestamp (what the file keeps), the
 * data CRC, the data offset and the 16-bit length.
 */
package sh.lilith.lilithchat.im.storage;

class Crc8Calculator {
    private static final Crc8Calculator INSTANCE = new Crc8Calculator();

    private final byte[] table = new byte[256];

    private Crc8Calculator() {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
            }
            table[i] = (byte) crc;
        }
    }

    static Crc8Calculator getInstance() {
        return INSTANCE;
    }

    byte dataChecksum(byte[] buffer, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc = update(crc, buffer[i]);
        }
        return (byte) crc;
    }

    byte entryChecksum(IndexEntry entry) {
        int crc = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            crc = update(crc, (int) (entry.timestamp >>> shift));
        }
        crc = update(crc, entry.dataCrc);
        for (int shift = 24; shift >= 0; shift -= 8) {
            crc = update(crc, entry.dataOffset >>> shift);
        }
        crc = update(crc, entry.length >>> 8);
        crc = update(crc, entry.length);
        return (byte) crc;
    }

    private int update(int crc, int value) {
        return table[(crc ^ value) & 0xFF] & 0xFF;
    }
}

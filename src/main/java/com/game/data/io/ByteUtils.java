// Big-endian reads and writes of numbers at an offset in a byte array; the caller advances the offset.
package com.game.data.io;

public class ByteUtils {

    public static byte readByte(byte[] buf, int off) {
        return buf[off];
    }

    public static short readShort(byte[] buf, int off) {
        return (short) (((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF));
    }

    public static int readInt(byte[] buf, int off) {
        return ((buf[off] & 0xFF) << 24) | ((buf[off + 1] & 0xFF) << 16) | ((buf[off + 2] & 0xFF) << 8)
                | (buf[off + 3] & 0xFF);
    }

    public static long readLong(byte[] buf, int off) {
        return ((long) readInt(buf, off) << 32) | (readInt(buf, off + 4) & 0xFFFFFFFFL);
    }

    public static void writeByte(byte[] buf, int off, byte v) {
        buf[off] = v;
    }

    public static void writeShort(byte[] buf, int off, short v) {
        buf[off] = (byte) (v >> 8);
        buf[off + 1] = (byte) v;
    }

    /** Writes the low 16 bits of v, as writeShort does. */
    public static void writeInt16(byte[] buf, int off, int v) {
        writeShort(buf, off, (short) v);
    }

    public static void writeInt(byte[] buf, int off, int v) {
        buf[off] = (byte) (v >> 24);
        buf[off + 1] = (byte) (v >> 16);
        buf[off + 2] = (byte) (v >> 8);
        buf[off + 3] = (byte) v;
    }

    public static void writeLong(byte[] buf, int off, long v) {
        writeInt(buf, off, (int) (v >> 32));
        writeInt(buf, off + 4, (int) v);
    }
}

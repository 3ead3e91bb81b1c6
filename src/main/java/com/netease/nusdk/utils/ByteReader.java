package com.netease.nusdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads protocol values from a byte range, big-endian unless the method says LE. A read past the
 * limit does not throw: it sets the error flag, moves to the limit and gives 0 or "".
 */
public class ByteReader {
    private final byte[] data;
    private final int start;
    private final int limit;
    public int position;
    public boolean error;

    public ByteReader(byte[] data, int pos, int size) {
        this.data = data;
        this.start = pos;
        this.position = pos;
        // A range past the array is clamped to its end, and the reader starts out bad.
        this.limit = Math.min(pos + size, data.length);
        this.error = pos + size > data.length;
    }

    /** The next size bytes of the parent, which does not move. */
    public ByteReader(ByteReader parent, int size) {
        // The child shares the parent's array, and its start is the parent's position, so child
        // offsets count from there.
        this(parent.data, parent.position, Math.min(size, parent.remain()));
        // This is taken from the requested size, because the clamp above hides an overrun.
        this.error = size > parent.remain();
    }

    public int getPos() {
        return position;
    }

    public void setPos(int pos) {
        position = pos;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }

    public byte[] byteArray() {
        return data;
    }

    public int remain() {
        return limit - position;
    }

    public int remaining() {
        return remain();
    }

    public void setBad(boolean bad) {
        error = bad;
    }

    public boolean isBad() {
        return error;
    }

    /** True when count more bytes can be read; otherwise marks the reader bad. */
    private boolean has(int count) {
        // A negative count is refused too, so a corrupt length cannot move the position backwards.
        if (count < 0 || count > limit - position) {
            error = true;
            // Jumping to the limit makes every later read fail as well, so a caller can check the
            // flag once after a whole parse.
            position = limit;
            return false;
        }
        return true;
    }

    public void skip(int count) {
        if (has(count)) {
            position += count;
        }
    }

    public void readBytes(byte[] dst, int off, int len) {
        if (has(len)) {
            System.arraycopy(data, position, dst, off, len);
            position += len;
        }
    }

    private long readNumber(int byteCount, boolean big) {
        if (!has(byteCount)) {
            return 0;
        }
        long value = 0;
        for (int i = 0; i < byteCount; i++) {
            // LE reads the same bytes from the far end. Example: bytes 01 02 give 0x0102
            // big-endian and 0x0201 LE.
            long b = data[position + (big ? i : byteCount - 1 - i)] & 0xff;
            value = (value << 8) | b;
        }
        position += byteCount;
        return value;
    }

    public long readU64() { return readNumber(8, true); }
    /**
     * U32 keeps 0..4294967295 in a long. U64 and I64 give the same bits.
     */
    public long readU32() { return readNumber(4, true); }
    public int readU16() { return (int) readNumber(2, true); }
    public int readU8() { return (int) readNumber(1, true); }
    /**
     * The cast restores the sign: byte FF reads as -1 here and as 255 through readU8.
     */
    public int readI8() { return (byte) readNumber(1, true); }
    public long readI64() { return readNumber(8, true); }
    public int readI32() { return (int) readNumber(4, true); }
    public int readI16() { return (short) readNumber(2, true); }
    public long readU64LE() { return readNumber(8, false); }
    public long readU32LE() { return readNumber(4, false); }
    public int readU16LE() { return (int) readNumber(2, false); }
    public int readI32LE() { return (int) readNumber(4, false); }
    public int readI16LE() { return (short) readNumber(2, false); }

    /**
     * readShort is unsigned, while readByte is signed.
     */
    public int readInt() { return readI32(); }
    public int readShort() { return readU16(); }
    public int readByte() { return readI8(); }

    /** Moves to offset pos from the start first, unless pos is -1 (the current position). */
    private void moveTo(int pos) {
        if (pos != -1) {
            position = start + pos;
        }
    }

    public String readUTF8(int delta, int byteCount) {
        moveTo(delta);
        if (!has(byteCount)) {
            return "";
        }
        String s = new String(data, position, byteCount, StandardCharsets.UTF_8);
        position += byteCount;
        return s;
    }

    public String readUTF16(int delta, int charCount) {
        moveTo(delta);
        // Each UTF-16 unit is two bytes.
        if (!has(charCount * 2)) {
            return "";
        }
        String s = new String(data, position, charCount * 2, StandardCharsets.UTF_16BE);
        position += charCount * 2;
        return s;
    }

    private int readLength(int prefixWidth) {
        // Any other width marks the reader bad without moving it. The string read then asks for 0
        // bytes and gives "".
        if (prefixWidth != 1 && prefixWidth != 2 && prefixWidth != 4) {
            error = true;
            return 0;
        }
        // A 4-byte length above Integer.MAX_VALUE turns negative in this cast, so the string read
        // fails.
        return (int) readNumber(prefixWidth, true);
    }

    /** A UTF-8 string after its byte length in prefixWidth (1, 2 or 4) bytes. */
    public String readUTF8WithLength(int pos, int prefixWidth) {
        moveTo(pos);
        return readUTF8(-1, readLength(prefixWidth));
    }

    /** A UTF-16 string after its character count in prefixWidth (1, 2 or 4) bytes. */
    public String readUTF16WithLength(int pos, int prefixWidth) {
        moveTo(pos);
        return readUTF16(-1, readLength(prefixWidth));
    }

    public String readString(int pos, int prefixWidth) {
        return readUTF8WithLength(pos, prefixWidth);
    }
}

/*
 * Adds typed writers on top of DataBuffer's growable storage and uses its start, pos, end, data
 * and bigEndian fields directly. Every write goes through writeNumber at the current position and
 * follows the bigEndian flag, except writeI32LE, which always writes little-endian. The At
 * variants move pos to start + offset, write, and put pos back, so a length or count can be
 * patched into a header after the body is written.
 */
package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes protocol values into a growable buffer, big-endian unless set otherwise; "At" methods
 * write at an offset from the start without moving the position.
 */
public class ByteWriter extends DataBuffer {
    public ByteWriter() {
        super();
    }

    public ByteWriter(byte[] data, int pos, int length) {
        super(data, pos, length);
    }

    public byte[] byteArray() {
        return data;
    }

    public void expand(int size) {
        ensureSize(end - pos + size);
    }

    public void setBigEndian(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        ensureSize(pos - this.pos);
        this.pos = pos;
        moved();
    }

    public int getLength() {
        return size();
    }

    public void write(ByteWriter other) {
        write(other.toByteArray());
    }

    public void writeTo(OutputStream os) {
        try {
            // Writes from start to end regardless of pos. An IOException is rethrown unchecked, so
            // callers need no throws clause.
            os.write(data, start, end - start);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeAt(long value, int byteCount, int offset) {
        // Restoring pos afterwards means an At write never moves the current position.
        int saved = pos;
        pos = start + offset;
        writeNumber(value, byteCount, bigEndian);
        pos = saved;
    }

    public void writeI32At(int value, int offset) {
        writeAt(value, 4, offset);
    }

    public void writeI16At(int value, int offset) {
        writeAt(value, 2, offset);
    }

    public void writeShortAt(int value, int offset) {
        writeAt(value, 2, offset);
    }

    public void writeI32(int value) {
        writeNumber(value, 4, bigEndian);
    }

    public void writeI32LE(int value) {
        writeNumber(value, 4, false);
    }

    public void writeI16(int value) {
        writeNumber(value, 2, bigEndian);
    }

    public void writeShort(int value) {
        writeNumber(value, 2, bigEndian);
    }

    public void writeI8(int value) {
        writeNumber(value, 1, bigEndian);
    }

    public void writeU8(int value) {
        writeNumber(value, 1, bigEndian);
    }

    public void writeByte(int value) {
        writeNumber(value, 1, bigEndian);
    }

    public void writeI64(long value) {
        writeNumber(value, 8, bigEndian);
    }

    public void writeLong(long value) {
        writeNumber(value, 8, bigEndian);
    }

    /** Unsigned LEB128: 7 bits a byte, low group first, the high bit set on all but the last. */
    public void writeVU64(long value) {
        // Example with 300: the first group is 300 & 0x7f = 44 with 2 left over, so 0xAC (44 |
        // 0x80) is written, then 2 with no high bit. Zero writes a single 0 byte because the do
        // loop runs once.
        do {
            int group = (int) (value & 0x7f);
            value >>>= 7;
            writeU8(value != 0 ? group | 0x80 : group);
        } while (value != 0);
    }

    /** Exactly charCount UTF-16 units of s, padded with zeros. */
    public void writeUTF16(String s, int charCount) {
        for (int i = 0; i < charCount; i++) {
            // A shorter string is padded with zero units and a longer one is cut at charCount; for
            // example, "ab" with charCount 4 gives a, b, 0, 0, which is 8 bytes.
            writeNumber(i < s.length() ? s.charAt(i) : 0, 2, bigEndian);
        }
    }
}

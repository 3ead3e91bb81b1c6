package com.netease.nusdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * A growable byte buffer: a download's response sink and the base of ByteWriter. Positions are
 * indexes into byteArray(); the content runs from the start to the furthest byte written.
 */
public class DataBuffer {
    protected byte[] data;
    protected int start;
    protected int pos;
    protected int end;
    protected boolean bigEndian = true;

    public DataBuffer() {
        this(new byte[64], 0, 0);
    }

    protected DataBuffer(byte[] data, int pos, int length) {
        this.data = data;
        this.start = pos;
        this.pos = pos;
        this.end = pos;
    }

    /** Makes room for size more bytes after the current position. */
    public void ensureSize(int size) {
        if (pos + size > data.length) {
            // Doubling keeps repeated small writes cheap. The whole old array is copied, so bytes
            // before start are kept.
            byte[] grown = new byte[Math.max(data.length * 2, pos + size)];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
        }
    }

    protected void moved() {
        // end only grows, so moving back to rewrite a header never shortens the content.
        end = Math.max(end, pos);
    }

    public void write(byte[] bytes, int offset, int len) {
        ensureSize(len);
        System.arraycopy(bytes, offset, data, pos, len);
        pos += len;
        moved();
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /** Writes the low byteCount bytes of value in this buffer's byte order. */
    protected void writeNumber(long value, int byteCount, boolean big) {
        ensureSize(byteCount);
        for (int i = 0; i < byteCount; i++) {
            int shift = 8 * (big ? byteCount - 1 - i : i);
            // Example: 0x0102 in 2 bytes gives 01 02 big-endian and 02 01 little-endian. Higher
            // bytes are dropped.
            data[pos + i] = (byte) (value >>> shift);
        }
        pos += byteCount;
        moved();
    }

    public void writeInt(int value) {
        writeNumber(value, 4, bigEndian);
    }

    /** A UTF-8 string after its byte length in 1, 2 or 4 bytes; null is written as "". */
    public void writeUTF8WithLength(String s, int size) {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        // The prefix keeps only the low size bytes of the length, so the byte count must fit that
        // width.
        writeNumber(bytes.length, size, bigEndian);
        write(bytes);
    }

    public void writeString(String s, int size) {
        writeUTF8WithLength(s, size);
    }

    public int size() {
        return end - start;
    }

    public byte[] toByteArray() {
        // This is a copy of the content, so changes to it do not reach the buffer.
        byte[] out = new byte[end - start];
        System.arraycopy(data, start, out, 0, out.length);
        return out;
    }
}

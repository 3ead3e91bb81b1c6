package com.netease.npsdk.utils;

import com.netease.nusdk.utils.ByteWriter;

import java.nio.charset.StandardCharsets;

/**
 * The chunk protocol's writer: nusdk's byte buffer (big-endian) with the chunk protocol's names,
 * LEB128 numbers, and strings as a ULEB128 byte length then UTF-8 (null is written as "").
 */
public class PacketWriter extends ByteWriter {
    public void writeU16(int value) {
        writeI16(value);
    }

    /**
     * Values above 2^31-1 are passed as the negative int with the same bits.
     */
    public void writeU32(int value) {
        writeI32(value);
    }

    public void writeU64(long value) {
        writeI64(value);
    }

    public void writeULEB128(long value) {
        writeVU64(value);
    }

    /** Signed LEB128: 7 bits a byte, low group first, until the rest is only the sign. */
    public void writeSLEB128(int value) {
        while (true) {
            int group = value & 0x7f;
            value >>= 7;
            boolean done = (value == 0 && (group & 0x40) == 0) || (value == -1 && (group & 0x40) != 0);
            writeU8(done ? group : group | 0x80);
            if (done) {
                return;
            }
        }
    }

    public void writeUTF8WithULEB128Length(String s) {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not chars. For example, "é" is written as 0x02 and then
        // two bytes.
        writeULEB128(bytes.length);
        write(bytes);
    }
}

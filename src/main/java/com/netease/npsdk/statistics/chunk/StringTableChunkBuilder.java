package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/** The texts that events refer to by index: U32 count, then each string. */
public class StringTableChunkBuilder extends PacketWriterChunkBuilder {
    private int count = 0;

    public StringTableChunkBuilder() {
        super(NPSdkProtocol.EXCEPTION_INFO);
        // This is a placeholder for the count at offset 0, and endAddString() overwrites it.
        getPacketWriter().writeU32(0);
    }

    /** Adds a text and gives its index, from 0. */
    public int addString(String s) {
        getPacketWriter().writeUTF8WithULEB128Length(s);
        return count++;
    }

    /** Writes the count; may be called again after more strings. */
    public void endAddString() {
        // The count field is 4 bytes, written as U32 and overwritten as I32.
        getPacketWriter().writeI32At(count, 0);
    }
}

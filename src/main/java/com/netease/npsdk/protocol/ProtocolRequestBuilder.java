package com.netease.npsdk.protocol;

import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.PacketWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a chunk request. The head (16 bytes, sent plain) is U32 magic, U32 content length and U64
 * timestamp; the content is each chunk in add order as U16 tag, U32 length and its payload. Chunks
 * are kept by reference and built when the content is taken.
 */
public class ProtocolRequestBuilder {
    /**
     * ProtocolParser checks replies for the same magic.
     */
    public static final int MAGIC = 0x1219FA5A;
    public static final int HEAD_LENGTH = 16;

    private final List<ChunkBuilder> chunks = new ArrayList<>();
    /**
     * 0 unless set.
     */
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addChunk(ChunkBuilder chunk) {
        chunks.add(chunk);
    }

    /**
     * Each call rebuilds every chunk from its current state. Build the content once and pass that
     * array's length to toHeadByteArray.
     */
    public byte[] toContentByteArray() {
        PacketWriter content = new PacketWriter();
        for (ChunkBuilder chunk : chunks) {
            chunk.buildContent();
            byte[] payload = chunk.toByteArray();
            content.writeU16(chunk.getTag());
            // The length counts the payload only, not the 6 bytes of tag and length: a 10-byte
            // payload takes 16 bytes.
            content.writeU32(payload.length);
            content.write(payload);
        }
        return content.toByteArray();
    }

    /**
     * Always 16 bytes: 4 for the magic, 4 for the length, 8 for the timestamp.
     */
    public byte[] toHeadByteArray(int contentLength) {
        PacketWriter head = new PacketWriter();
        head.writeU32(MAGIC);
        head.writeU32(contentLength);
        head.writeU64(timestamp);
        return head.toByteArray();
    }
}

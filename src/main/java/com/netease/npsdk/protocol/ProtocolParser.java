package com.netease.npsdk.protocol;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.utils.ByteReader;

import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a whole reply packet: the head as ProtocolRequestBuilder writes it, then the chunks. Replies
 * come plain (only requests are encoded), so a chunk can be read in place in the packet.
 * Registered chunks are parsed; others are skipped.
 */
public class ProtocolParser {
    private final Map<Integer, ChunkParser> parsers = new HashMap<>();

    public void addChunkParser(int tag, ChunkParser parser) {
        parsers.put(tag, parser);
    }

    public ProtocolData parse(byte[] packet) throws ProtocolException {
        // Anything shorter than the 16-byte head cannot be read.
        if (packet == null || packet.length < ProtocolRequestBuilder.HEAD_LENGTH) {
            throw new ProtocolException("short packet");
        }
        ByteReader head = new ByteReader(packet, 0, ProtocolRequestBuilder.HEAD_LENGTH);
        if (head.readI32() != ProtocolRequestBuilder.MAGIC) {
            throw new ProtocolException("bad magic");
        }
        // The length must equal exactly what follows the head: a 100-byte packet must say 84. Cut
        // or padded packets are refused. The timestamp is not checked.
        if (head.readU32() != packet.length - ProtocolRequestBuilder.HEAD_LENGTH) {
            throw new ProtocolException("wrong length");
        }
        ProtocolData data = new ProtocolData();
        ByteReader in = new ByteReader(packet, ProtocolRequestBuilder.HEAD_LENGTH, packet.length - ProtocolRequestBuilder.HEAD_LENGTH);
        while (in.remain() > 0) {
            // Each chunk is a U16 tag, a U32 length, then its payload.
            int tag = in.readU16();
            long length = in.readU32();
            // A length beyond what remains means a cut or corrupt packet, and the whole packet is
            // refused.
            if (in.isBad() || length > in.remain()) {
                throw new ProtocolException("wrong length");
            }
            ChunkParser parser = parsers.get(tag);
            if (parser != null) {
                // length is at most what remains, so the int cast keeps its value. The payload is
                // read in place at its offset, which works because replies are plain.
                data.chunks.put(tag, parser.parse(new IPR(packet, in.getPos(), (int) length)));
            }
            // Skipping by the declared length, whatever the parser consumed, lands on the next
            // tag.
            in.skip((int) length);
        }
        return data;
    }
}

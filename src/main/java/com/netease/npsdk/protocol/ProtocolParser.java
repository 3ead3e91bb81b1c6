package com.netease.npsdk.protocol;

import com.netease.npsdk.code.NPSDK;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.utils.ByteReader;

import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a whole reply packet, laid out as ProtocolRequestBuilder writes it: the plain head, then
 * the encoded content. Registered chunks are parsed; others are skipped.
 */
public class ProtocolParser {
    private final Map<Integer, ChunkParser> parsers = new HashMap<>();

    public void addChunkParser(int tag, ChunkParser parser) {
        parsers.put(tag, parser);
    }

    public ProtocolData parse(byte[] packet) throws ProtocolException {
        if (packet == null || packet.length < ProtocolRequestBuilder.HEAD_LENGTH) {
            throw new ProtocolException("short packet");
        }
        ByteReader head = new ByteReader(packet, 0, ProtocolRequestBuilder.HEAD_LENGTH);
        if (head.readI32() != ProtocolRequestBuilder.MAGIC) {
            throw new ProtocolException("bad magic");
        }
        long contentLength = head.readU32();
        byte[] encoded = new byte[packet.length - ProtocolRequestBuilder.HEAD_LENGTH];
        System.arraycopy(packet, ProtocolRequestBuilder.HEAD_LENGTH, encoded, 0, encoded.length);
        byte[] content = NPSDK.NPDecode(encoded);
        if (content.length != contentLength) {
            throw new ProtocolException("wrong length");
        }
        ProtocolData data = new ProtocolData();
        ByteReader in = new ByteReader(content, 0, content.length);
        while (in.remain() > 0) {
            int tag = in.readU16();
            long length = in.readU32();
            if (in.isBad() || length > in.remain()) {
                throw new ProtocolException("wrong length");
            }
            ChunkParser parser = parsers.get(tag);
            if (parser != null) {
                data.chunks.put(tag, parser.parse(new IPR(content, in.getPos(), (int) length)));
            }
            in.skip((int) length);
        }
        return data;
    }
}

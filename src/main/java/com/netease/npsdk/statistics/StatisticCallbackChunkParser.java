/*
 * Reads an upload reply into a StatisticCallbackChunk: the result byte first, then the
 * length-prefixed message.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.protocol.ChunkParser;
import com.netease.nusdk.base.IPR;

/** EVENT_RESP: U8 result, then a message. */
public class StatisticCallbackChunkParser implements ChunkParser {
    @Override
    public Object parse(IPR reader) {
        int result = reader.readU8();
        return new StatisticCallbackChunk(result, reader.readUTF8AsStringWithULEB128Length());
    }
}

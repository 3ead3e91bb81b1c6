/*
 * Turns a third-party login reply chunk into a ThirdLoginChunk, reading its fields in wire order:
 * result, message, then the fields sent only on success.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.ChunkParser;
import com.netease.nusdk.base.IPR;

/** U8 result, message; on 0 the session and the U64 user id. */
public class ThirdLoginChunkParser implements ChunkParser {
    @Override
    public Object parse(IPR reader) {
        ThirdLoginChunk chunk = new ThirdLoginChunk();
        chunk.result = reader.readU8();
        chunk.msg = reader.readUTF8AsStringWithULEB128Length();
        // On a nonzero result no session or id is read, so neSessionid stays null and neUserid 0.
        if (chunk.result == 0) {
            chunk.neSessionid = reader.readUTF8AsStringWithULEB128Length();
            chunk.neUserid = reader.readU64();
        }
        return chunk;
    }
}

/*
 * Turns a WeChat token-exchange reply chunk into a WXLoginChunk: result, message, then the
 * nickname only when the result is 0.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.ChunkParser;
import com.netease.nusdk.base.IPR;

/** U8 result, message; on 0 the nickname. */
public class WXLoginChunkParser implements ChunkParser {
    @Override
    public Object parse(IPR reader) {
        WXLoginChunk chunk = new WXLoginChunk();
        chunk.result = reader.readU8();
        chunk.msg = reader.readUTF8AsStringWithULEB128Length();
        // On a nonzero result the nickname stays null.
        if (chunk.result == 0) {
            chunk.nickname = reader.readUTF8AsStringWithULEB128Length();
        }
        return chunk;
    }
}

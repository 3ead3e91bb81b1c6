package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/** GET_BOUND_ACCOUNT_REQ: the session whose bound accounts are asked for. */
public class GetBindAccountReqChunk extends PacketWriterChunkBuilder {
    public GetBindAccountReqChunk(String sessionId) {
        super(NPSdkProtocol.GET_BOUND_ACCOUNT_REQ);
        // The session goes into the payload here, so the default buildContent adds nothing; null
        // is sent as a zero-length string.
        getPacketWriter().writeUTF8WithULEB128Length(sessionId);
    }
}

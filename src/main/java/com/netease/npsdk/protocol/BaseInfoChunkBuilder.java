package com.netease.npsdk.protocol;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/** Who is asking: the game id, then the logged-in user's id and session. */
public class BaseInfoChunkBuilder extends PacketWriterChunkBuilder {
    public BaseInfoChunkBuilder() {
        super(NPSdkProtocol.BASE_INFO);
    }

    @Override
    public void buildContent() {
        getPacketWriter().writeU64(IUtils.getMiddleAppid());
        getPacketWriter().writeU64(UserInfo.getUserId());
        getPacketWriter().writeUTF8WithULEB128Length(UserInfo.getSessionId());
    }
}

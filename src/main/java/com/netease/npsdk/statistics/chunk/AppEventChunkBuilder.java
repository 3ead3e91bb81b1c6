/*
 * Builds an EVENT_REQ packet body: a 32-bit count placeholder first, then one fixed-layout record
 * per addUserEvent call, and finally endAddUserEvent writes the number of records into the
 * placeholder. Calls must run constructor, addUserEvent any number of times, then endAddUserEvent;
 * if end is never called, the leading count stays 0 whatever follows.
 */
package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class AppEventChunkBuilder extends PacketWriterChunkBuilder {

    private static final int TAG = NPSdkProtocol.EVENT_REQ;
    private int attrCount;

    public AppEventChunkBuilder() {
        super(TAG);
        // Reserves the count slot at the start of the body, so records begin right after it.
        getPacketWriter().writeU32(0);
        attrCount = 0;
    }

    public void addUserEvent(int eventType, long deviceId, long appid, String appVersion, long channelid, long userid,
            String userRoleid, String userlevel, int networkType, long timestamp, int eventValue1, int eventValue2) {
        // Counted before writing so endAddUserEvent reports every record added; for example, three
        // calls give a count of 3.
        attrCount++;
        PacketWriter writer = getPacketWriter();
        writer.writeU16(eventType);
        writer.writeU64(deviceId);
        writer.writeU64(appid);
        // Strings are written as UTF-8 after a ULEB128 length, so record size varies with their
        // lengths.
        writer.writeUTF8WithULEB128Length(appVersion);
        writer.writeU64(channelid);
        writer.writeU64(userid);
        writer.writeUTF8WithULEB128Length(userRoleid);
        writer.writeUTF8WithULEB128Length(userlevel);
        writer.writeU16(networkType);
        writer.writeU64(timestamp);
        // Both int values are widened into 64-bit fields.
        writer.writeU64(eventValue1);
        writer.writeU64(eventValue2);
        String logstr = "addUserEvent eventType:" + eventType + ", deviceId:" + deviceId + ", appid:" + appid + ", appVersion:" + appVersion + ", channelid:" + channelid +
                ", userid:" + userid + ", userRoleid:" + userRoleid + ", userlevel:" + userlevel + ", networkType:" + networkType +
                ", timestamp:" + timestamp + ", eventValue1:" + eventValue1 + ", eventValue2:" + eventValue2;
        LogHelper.log(logstr);
        AndroidUtils.log("【ChunkBuilder】" + logstr);
    }

    public void endAddUserEvent() {
        PacketWriter writer = getPacketWriter();
        // Writes attrCount into the slot reserved at offset 0 by the constructor.
        writer.writeI32At(attrCount, 0);
    }

}

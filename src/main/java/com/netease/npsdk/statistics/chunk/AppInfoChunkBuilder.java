package com.netease.npsdk.statistics.chunk;

import android.content.Context;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.statistics.SharedPreferencesUtils;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * The device ids and IMSIs of both SIM slots, as a property list like the device info chunk's
 * (I32 count, then SLEB128 tag and string). Once written, they are recorded as sent, so the chunk
 * goes again only when one changes.
 */
public class AppInfoChunkBuilder extends PacketWriterChunkBuilder {
    private static final int DEVICE_ID = 1;
    private static final int IMSI = 2;
    /**
     * Slot 2's tags add this bit, so its device id is 0x1001 and its IMSI 0x1002.
     */
    private static final int SLOT_2 = 0x1000;

    public AppInfoChunkBuilder() {
        super(NPSdkProtocol.APP_INFO);
    }

    public void endAddProperty() {
        Context context = AndroidUtils.getApplicationContext();
        PacketWriter w = getPacketWriter();
        // There are four properties: two per slot, for two slots.
        w.writeI32(4);
        for (int slot = 0; slot < 2; slot++) {
            String deviceId = AndroidUtils.getDeviceId(slot);
            String imsi = AndroidUtils.getIMSI(slot);
            int mask = slot > 0 ? SLOT_2 : 0;
            w.writeSLEB128(DEVICE_ID | mask);
            w.writeUTF8WithULEB128Length(deviceId);
            w.writeSLEB128(IMSI | mask);
            w.writeUTF8WithULEB128Length(imsi);
            // The values are recorded when written into the chunk, not when an upload succeeds.
            SharedPreferencesUtils.putDeviceId(context, deviceId, slot);
            SharedPreferencesUtils.putIMSI(context, imsi, slot);
        }
    }
}

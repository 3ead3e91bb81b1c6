/*
 * Serializes app, device and SIM details into a protocol chunk tagged DEVICE_INFO. endAddProperty
 * reserves a 32-bit count slot, appends each property as an SLEB128 tag followed by its value,
 * then writes the number of properties into that slot. Every add method bumps the shared
 * attrCount, so the count written back equals the properties added since the builder was created.
 */
package com.netease.npsdk.protocol;

import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;
import com.netease.npsdk.utils.ScaddrHelper;

public class DeviceInfoChunkBuilder extends PacketWriterChunkBuilder {
    public static final int MAGIC = 0x1219FA5A;

    public static final int APP_ID = 1;
    public static final int CHANNEL_ID = 2;
    public static final int PACKAGE_NAME = 3;
    public static final int IMEI = 4;
    public static final int MAC = 5;
    public static final int MODEL = 6;
    public static final int SCREEN_WIDTH = 7;
    public static final int SCREEN_HEIGHT = 8;
    public static final int MEMORY = 9;
    public static final int MANUFACTURER = 10;
    public static final int ANDROID_VERSION = 11;
    public static final int SDK_ID = 12;
    public static final int UI_SIM_IMSI = 13;
    public static final int UI_SIM_PLMN = 14;
    public static final int UI_SIM_SCADDR = 15;
    /**
     * Flag ORed into a SIM tag to mark the second card, so both cards can send the same three
     * kinds of SIM property under different tags.
     */
    public static final int UI_SIM_CARD_2 = 0x1000;
    public static final int MAX_SIM_CARDS = 2;
    public static final int PLATFORM = 16;
    public static final int SDK_VERSION = 17;

    /**
     * LANG and DEVICE_ID are not final, unlike the tags above, so they can be reassigned at
     * runtime.
     */
    public static int LANG = 18;
    public static int DEVICE_ID = 19;

    private static final int TAG = NPSdkProtocol.DEVICE_INFO;
    /**
     * Properties written so far; each add method increments it, except the array forms when they
     * are given null.
     */
    private int attrCount = 0;

    public DeviceInfoChunkBuilder() {
        super(TAG);

        attrCount = 0;
    }

    public void endAddProperty(){

        PacketWriter w = getPacketWriter();

        // pos marks where the placeholder count goes; writeI32At later overwrites those four bytes
        // with attrCount, which is why the count is a fixed-width I32 rather than a
        // variable-length number.
        int pos = w.getPos();

        // 为属性个数预留位置
        w.writeI32(0);

        // 写入属性
        addPropertyU64(APP_ID, IUtils.getMiddleAppid());
        addPropertyU64(CHANNEL_ID, IUtils.getMiddleChannelId());
        addProperty(PACKAGE_NAME, DeviceInfo.getPackageName());
        addProperty(IMEI, DeviceInfo.getIMEI());
        addProperty(MAC, DeviceInfo.getMacAddress());
        addProperty(MODEL, DeviceInfo.getModel());
        addPropertyU16(SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        addPropertyU16(SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        addPropertyU64(MEMORY, DeviceInfo.getMemory());
        addProperty(MANUFACTURER, DeviceInfo.getManufacturer());
        addProperty(ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));
        addProperty(SDK_ID, IUtils.getChannelId());
        addProperty(LANG, NPConst.LANG);

        // sim卡信息, 第一张和第二张
        for(int i = 0; i < MAX_SIM_CARDS; i++) {
            // Card index 0 uses the bare tags, index 1 ORs in UI_SIM_CARD_2; e.g. the IMSI of card
            // 1 is sent under 13 | 0x1000 = 0x100D, while card 0 keeps plain 13.
            int tagMask = (i > 0) ? UI_SIM_CARD_2 : 0;
            // A card not in SIM_STATE_READY adds nothing, so a phone with one ready SIM adds three
            // properties here and one with none adds zero.
            if(AndroidUtils.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                String strSCA = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                addProperty(UI_SIM_IMSI | tagMask, AndroidUtils.getIMSI(i));
                addProperty(UI_SIM_PLMN | tagMask, AndroidUtils.getPLMN(i));
                addProperty(UI_SIM_SCADDR | tagMask, strSCA);
            }
        }

        addPropertyU8(PLATFORM, 2);
        addProperty(SDK_VERSION, NPConst.NPSDK_VERSION);

        String deviceId = GetDeviceId.getDeviceId();
        LogHelper.log("DeviceInfoChunk DeviceId: " + deviceId);
        // The id is logged and then sent as a string property; a null id goes out as an empty
        // string.
        addProperty(DEVICE_ID, deviceId);

        // 回写属性个数
        w.writeI32At(attrCount, pos);
    }
    /**
     * Writes the tag, a U16 byte length of four per element, then each element as U32; e.g. three
     * ints give length 12 followed by 12 value bytes. A null array is skipped and not counted.
     */
    public void addProperty(int tag, int[] value) {
        if(value == null) {
            return;
        }

        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeU16(value.length * 4);
        for(int i = 0; i < value.length; i++) {
            w.writeU32(value[i]);
        }
    }


    /**
     * Same layout as the int[] form but eight bytes per element, so two longs give length 16.
     */
    public void addProperty(int tag, long[] value) {
        if(value == null) {
            return;
        }

        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeU16(value.length * 8);
        for(int i = 0; i < value.length; i++) {
            w.writeU64(value[i]);
        }
    }

    /**
     * Strings carry their own ULEB128 length instead of the U16 byte count the numeric forms use;
     * null is sent as an empty string and still counted.
     */
    public void addProperty(int tag, String value) {
        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeUTF8WithULEB128Length(value == null ? "" : value);
    }

    /**
     * The fixed-width forms write the tag, a U16 size equal to the value width (1, 2, 4 or 8
     * bytes), then the value; PLATFORM goes through this one-byte form.
     */
    public void addPropertyU8(int tag, int value) {
        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeU16(1);
        w.writeU8(value);
    }

    public void addPropertyU16(int tag, int value) {
        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeU16(2);
        w.writeU16(value);
    }

    public void addPropertyU32(int tag, int value) {
        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeU16(4);
        w.writeU32(value);
    }

    public void addPropertyU64(int tag, long value) {
        ++attrCount;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(tag);
        w.writeU16(8);
        w.writeU64(value);
    }
}

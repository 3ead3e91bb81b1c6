/*
 * Request of type 1 whose body is built only when written. fillBody reserves a short for the field
 * count, appends id and string pairs, then patches the count at offset 0.
 */
package com.netease.nusdk.protocol;

import android.content.Context;
import android.os.Build;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public final class DeviceInfoRequest extends BufferedRequest {

    public DeviceInfoRequest() {
        super(1);
    }

    /**
     * Each pair bumps the counter, so the patched count matches the number of pairs appended.
     */
    private void addField(int id, String data) {
        this.fieldCount += 1;
        ByteWriter os = this.getBuffer();
        os.writeShort(id);
        os.writeString(data == null ? "" : data, 2);
    }

    private int fieldCount;
    @Override
    public final void fillBody() {
        this.fieldCount = 0;
        ByteWriter os = this.getBuffer();
        os.writeShort(0); // placeholder for the field count.

        Context context = Utils.getApplicationContext();
        this.addField(1, Build.MODEL);
        this.addField(2, context.getPackageName());
        this.addField(3, Utils.getSingInfo());
        this.addField(4, Utils.getAppId(context));
        this.addField(5, Utils.getChannelId(context));

        // With the five fields above, the short at offset 0 becomes 5.
        os.writeShortAt(this.fieldCount, 0);
    }
}

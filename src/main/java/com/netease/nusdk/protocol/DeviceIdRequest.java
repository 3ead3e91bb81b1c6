/*
 * Request of type 247 carrying three device identifier strings, read through Utils when the
 * request is built.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public final class DeviceIdRequest extends BufferedRequest {

    public DeviceIdRequest() {
        super(247);
        ByteWriter os = this.getBuffer();
        String collectedImei = Utils.getIMEI();
        String collectedImsi = Utils.getIMSI();
        String collectedHdsn = Utils.getHDSN();
        // Null values become empty strings so all three slots are written and their order stays
        // fixed.
        os.writeString(collectedImei == null ? "" : collectedImei, 2);
        os.writeString(collectedImsi == null ? "" : collectedImsi, 2);
        os.writeString(collectedHdsn == null ? "" : collectedHdsn, 2);
    }

    @Override
    public final void fillBody() {

    }
}

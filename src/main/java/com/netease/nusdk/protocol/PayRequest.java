/*
 * Request of type 2 built at construction from a PayInfo plus an order id and extra string.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ByteWriter;

public final class PayRequest extends BufferedRequest {

    public PayRequest(PayInfo payInfo, String orderid, String extra) {
        super(2);
        ByteWriter os = this.getBuffer();
        // Missing callback values are written as empty strings so later field positions stay
        // fixed.
        if (payInfo.callbackUrl==null) {
            os.writeString("", 2);
        } else {
            os.writeString(payInfo.callbackUrl, 2);
        }
        if (payInfo.callbackInfo==null) {
            os.writeString("", 2);
        } else {
            os.writeString(payInfo.callbackInfo, 2);
        }
        // The total is sent, not the unit price: unit price 100 with count 3 writes 300.
        os.writeInt(payInfo.unitPrice * payInfo.defaultCount);
        os.writeString(orderid, 2);
        os.writeString(extra, 2);
        os.writeString(payInfo.mProductId, 2);
        os.writeString(payInfo.mCurrentcyType, 2);
    }

    @Override
    public final void fillBody() {
        // do nothing.
    }
}

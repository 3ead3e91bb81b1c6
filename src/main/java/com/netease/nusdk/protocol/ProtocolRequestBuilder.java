/*
 * Assembles an outgoing message from queued items: a fixed leading int, a version byte, a user
 * info long and a short item count, then each item's header and body in the order added.
 */
package com.netease.nusdk.protocol;

import android.util.Log;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ProtocolRequestBuilder {

    private int protocolVersion = 1;
    /**
     * Read once, when the builder is created.
     */
    private long userInfo = Utils.getUserInfo();
    private List<ProtocolItem> requests = new LinkedList<>();

    public final void addRequest(ProtocolItem one) {
        this.requests.add(one);
    }

    public final byte[] toByteArray() {
        ByteWriter os = new ByteWriter();

        try {
            os.writeInt(-1610708707);
            os.writeByte(this.protocolVersion);
            os.writeLong(this.userInfo);

            os.writeShort(this.requests.size());
            Iterator<ProtocolItem> item = this.requests.iterator();
            while (item.hasNext()) {
                ProtocolItem req = item.next();
                req.writeBody(os);
            }

        } catch (Throwable e) {
            Log.e("NUSDK_ProtocolRequestBuilder", "toByteArray exception: " + e.toString());
            e.printStackTrace();
            // Any error while writing is logged and null is returned, so callers must check for
            // null.
            return null;
        }
        return os.toByteArray();
    }
}

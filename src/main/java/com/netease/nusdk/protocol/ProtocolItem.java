/*
 * Base for a message item: each one serializes as a short type and an int length, then a body that
 * subclasses write.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;

public abstract class ProtocolItem {
    private int type;

    /**
     * Leaves type at 0.
     */
    public ProtocolItem() {
    }

    public ProtocolItem(int type) {
        this.type = type;
    }

    public final void writeHeader(ByteWriter os, int length) {
        os.writeShort(this.type);
        os.writeInt(length);
    }

    /**
     * Writes nothing here; BufferedRequest overrides it.
     */
    public void writeBody(ByteWriter os) {
        // empty stub
    }

    public void fillBody() {
        // empty stub
    }
}

/*
 * Base for request items whose body is collected in a lazily created ByteWriter. writeBody first
 * lets the subclass finish the buffer in fillBody, then writes the header with the buffer's size,
 * followed by its bytes.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;

public abstract class BufferedRequest extends ProtocolItem {
    private ByteWriter buffer;

    public BufferedRequest(int type) {
        super(type);
    }

    public final ByteWriter getBuffer() {
        if (this.buffer == null) {
            this.buffer = new ByteWriter();
        }
        return this.buffer;
    }

    @Override
    public final void writeBody(ByteWriter os) {
        this.fillBody();
        // If nothing ever touched the buffer, only a header with length 0 is written.
        if (buffer == null) {
            this.writeHeader(os, 0);
        } else {
            this.writeHeader(os, this.buffer.size());
            os.write(this.buffer.toByteArray());
        }
    }
}

/*
 * Request of type 6 whose body is one short: the constructor reserves it and fillBody writes value
 * there, so value can change until writing. A value of 7 gives a length of 2 and a body holding 7.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;

public final class SequenceRequest extends BufferedRequest {
    public int value = 0;

    public SequenceRequest() {
        super(6);
        ByteWriter b = this.getBuffer();
        b.writeShort(0); // placeholder for the value.
    }

    @Override
    public final void fillBody() {
        this.getBuffer().writeShortAt(this.value, 0);
    }
}

/*
 * Request with a caller-chosen type whose body is the bytes of the given writer, taken at
 * construction.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;

public final class RawDataRequest extends BufferedRequest {
    public RawDataRequest(int type, ByteWriter buffer) {
        super(type);
        this.getBuffer().write(buffer.toByteArray());
    }

    @Override
    public final void fillBody() {
        // do nothing.
    }
}

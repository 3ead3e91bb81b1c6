/*
 * Parsed item whose payload is kept as raw bytes in a ByteWriter.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;

public final class RawResponse extends ProtocolResponse {
    public ByteWriter buffer;

    public RawResponse(int id) {
        super(id);
    }
}

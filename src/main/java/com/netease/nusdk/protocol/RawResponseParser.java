/*
 * Copies length bytes from offset into a new RawResponse, labelled with the constructor's type
 * rather than the item id on the wire.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteWriter;

public final class RawResponseParser implements ResponseParser {
    private int type;

    public RawResponseParser(int type) {
        this.type = type;
    }

    public final ProtocolResponse parse(byte[] data, int offset, int length) {
        RawResponse resp = new RawResponse(this.type);
        resp.buffer = new ByteWriter();
        resp.buffer.write(data, offset, length);
        return resp;
    }
}

/*
 * Reads a status byte and then a string from the item's slice; the response id is always 3,
 * whatever item id it was registered under.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ByteReader;

public final class ResultResponseParser implements ResponseParser {

    public final ProtocolResponse parse(byte[] data, int offset, int length) {
        ResultResponse r = new ResultResponse(3);
        ByteReader is = new ByteReader(data, offset, length);
        r.result = is.readByte();
        r.message = is.readString(-1, 2);
        return r;
    }
}

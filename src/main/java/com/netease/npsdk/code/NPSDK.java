package com.netease.npsdk.code;

import com.netease.nusdk.utils.ByteEncoder;

/** The chunk protocol's content encoding (the packet head stays plain), shared with nusdk's frames. */
public class NPSDK {
    /**
     * Only the content goes through this; the 16-byte head is sent as written.
     */
    public static byte[] NPEncode(byte[] content) {
        return ByteEncoder.encode(content);
    }

    public static byte[] NPDecode(byte[] encoded) {
        return ByteEncoder.decode(encoded);
    }
}

package com.netease.nusdk.utils;

import java.security.SecureRandom;

/**
 * The transport encoding of whole protocol frames, used alike by the client and its server: a
 * random seed byte, then each byte mixed with a keystream drawn from that seed, so that
 * decode(encode(x)) gives x and equal frames differ on the wire.
 */
public final class ByteEncoder {
    private static final SecureRandom RANDOM = new SecureRandom();

    private ByteEncoder() {
    }

    private static byte[] mix(byte[] src, int from, int seed) {
        byte[] out = new byte[src.length - from];
        // Encode and decode derive the same start state from the seed byte, so the keystreams
        // match. Changing this breaks decoding of frames encoded before.
        int state = seed | 0x100;
        for (int i = 0; i < out.length; i++) {
            state = state * 1103515245 + 12345;
            // XOR undoes itself, so this one mix both encodes and decodes.
            out[i] = (byte) (src[from + i] ^ (state >>> 16));
        }
        return out;
    }

    public static byte[] encode(byte[] data) {
        int seed = RANDOM.nextInt(256);
        byte[] body = mix(data, 0, seed);
        byte[] out = new byte[body.length + 1];
        out[0] = (byte) seed;
        System.arraycopy(body, 0, out, 1, body.length);
        return out;
    }

    /** An empty input decodes to an empty frame, which the parsers then refuse. */
    public static byte[] decode(byte[] data) {
        if (data.length == 0) {
            return data;
        }
        // Byte 0 carries the seed, and the body starts after it.
        return mix(data, 1, data[0] & 0xff);
    }
}

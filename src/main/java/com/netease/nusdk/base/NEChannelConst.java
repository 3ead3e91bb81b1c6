package com.netease.nusdk.base;

import java.nio.charset.StandardCharsets;

/**
 * Holds the version as UTF-8 bytes, ready to write into a request.
 */
public final class NEChannelConst {
    /** The SDK's version, sent with every request. */
    public static final byte[] VERSION = "2.3.1".getBytes(StandardCharsets.UTF_8);
}

/*
 * Turns one item, length bytes starting at offset in data, into a response.
 */
package com.netease.nusdk.protocol;

public interface ResponseParser {
    ProtocolResponse parse(byte[] data, int offset, int length);
}

package com.netease.npsdk.utils;

/** One chunk of a request: its tag and its payload, built when the request is written. */
public interface ChunkBuilder {
    int getTag();

    void buildContent();

    /**
     * Only the payload bytes; the tag is given separately by getTag.
     */
    byte[] toByteArray();
}

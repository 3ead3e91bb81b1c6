package com.netease.npsdk.protocol;

import com.netease.nusdk.base.IPR;

/** Reads one chunk's payload into its object. */
public interface ChunkParser {
    /**
     * The reader covers only this chunk's payload. The parser need not read all of it, since the
     * caller skips the full length.
     */
    Object parse(IPR reader);
}

package com.netease.npsdk.protocol;

import java.util.HashMap;
import java.util.Map;

/** The chunks of a reply, by tag; null for a chunk that was not in it. */
public class ProtocolData {
    /**
     * Package-private so that ProtocolParser fills it. A tag that appears twice keeps its last
     * value.
     */
    final Map<Integer, Object> chunks = new HashMap<>();

    public Object get(int tag) {
        return chunks.get(tag);
    }
}

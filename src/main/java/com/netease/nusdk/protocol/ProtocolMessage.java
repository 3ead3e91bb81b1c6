package com.netease.nusdk.protocol;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public final class ProtocolMessage {
    List<ProtocolResponse> responses = new LinkedList<>();
    /**
     * Same responses as the list, keyed by id; a later response with the same id replaces an
     * earlier one.
     */
    SparseArray<ProtocolResponse> responsesById = new SparseArray<>();

    /**
     * Returns the parsed response with the given id, or null if there is none.
     */
    public final ProtocolResponse getResponse(int id) {
        return this.responsesById.get(id);
    }
}

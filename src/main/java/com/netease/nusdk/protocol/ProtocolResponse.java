/*
 * Base result for one parsed item; ProtocolParser indexes responses by this id.
 */
package com.netease.nusdk.protocol;

public class ProtocolResponse {
    int id;

    public ProtocolResponse(int id) {
        this.id = id;
    }
}

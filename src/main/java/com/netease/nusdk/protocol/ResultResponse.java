/*
 * Result item with a status and a message, which hold 1 and an empty string until parsed.
 */
package com.netease.nusdk.protocol;

public final class ResultResponse extends ProtocolResponse {

    public int result = 1;
    public String message = "";

    public ResultResponse(int id) {
        super(id);
    }
}

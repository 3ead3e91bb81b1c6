package com.netease.nusdk.protocol;

/**
 * Only thrown through parser catch paths; toString returns the message field.
 */
public final class ProtocolException2 extends Exception {
    private String message;

    public String toString() {
        return this.message;
    }
}

/*
 * Parse failure carrying a short message code; toString returns only that message, without the
 * class name, and the no-argument form gives an empty string.
 */
package com.netease.nusdk.protocol;

public final class ProtocolParseException extends Exception {
    private String message;

    public ProtocolParseException(String message) {
        super(message);
        this.message = message;
    }

    public ProtocolParseException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    public ProtocolParseException() {
        this.message = "";
    }

    public String toString() {
        return this.message;
    }
}

/*
 * Checked exception whose toString returns only its private message field.
 */
package com.netease.nusdk.protocol;

public final class ProtocolException extends Exception {
    private String message;

    public String toString() {
        return this.message;
    }
}

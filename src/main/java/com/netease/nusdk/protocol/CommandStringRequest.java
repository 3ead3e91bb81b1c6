/*
 * Request of type 81 whose body is just the command string, written at construction, so fillBody
 * adds nothing.
 */
package com.netease.nusdk.protocol;

public final class CommandStringRequest extends BufferedRequest {

    public CommandStringRequest(String command) {
        super(81);
        this.getBuffer().writeString(command, 2);
    }

    @Override
    public final void fillBody() {
        // do nothing.
    }

}

package com.netease.npsdk.statistics;

/** The server's answer to an upload: result 0 means the events were stored. */
public class StatisticCallbackChunk {
    /**
     * A non-zero result is a refusal, and message carries the server's text.
     */
    private final int result;
    private final String message;

    StatisticCallbackChunk(int result, String message) {
        this.result = result;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}

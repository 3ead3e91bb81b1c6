package com.netease.npsdk.sh.tool;

/** Hears an account-agent call on the main thread: the reply body, or why it failed. */
public interface HttpCallback {
    void onNetworkSuccess(String body);

    /**
     * msg is the exception's message, or the text "null" when it had none.
     */
    void onNetworkFailure(String msg);
}

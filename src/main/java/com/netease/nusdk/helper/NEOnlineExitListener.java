package com.netease.nusdk.helper;

/** Hears how the channel's exit dialog ended. */
public interface NEOnlineExitListener {
    /**
     * msg may be any object the channel chooses.
     */
    void onExit(Object msg);

    void onCancel(Object msg);
}

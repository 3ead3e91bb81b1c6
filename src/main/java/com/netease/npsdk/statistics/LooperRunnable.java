package com.netease.npsdk.statistics;

/** Work posted to the statistics looper with a message type and its object. */
public interface LooperRunnable {
    /**
     * This may throw anything, so the looper must catch Throwable around it.
     */
    void run(int what, Object obj) throws Throwable;
}

package com.netease.nusdk.base;

/** The host's way to run SDK results on the game (GL) thread. */
public interface NEActionCallback {
    /**
     * Implementations must run run on the game's GL thread, not on the caller's.
     */
    void callback(Runnable run);
}

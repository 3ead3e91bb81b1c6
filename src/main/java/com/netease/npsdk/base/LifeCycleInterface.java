package com.netease.npsdk.base;

/** A component that releases what it holds when its owner is destroyed. */
public interface LifeCycleInterface {
    /**
     * Runs when the owner is destroyed; the component should not be used afterwards.
     */
    void onDestroy();
}

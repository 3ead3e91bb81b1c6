package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

/** A channel's part in the game activity's lifecycle; a channel overrides what it takes part in. */
public interface IActivityStub {
    /**
     * Every callback defaults to doing nothing, so a channel overrides only the events it needs.
     */
    default void onCreate(Activity activity) {
    }

    default void onStart(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    /**
     * Hands on the activity's result unchanged, with its request and result codes.
     */
    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

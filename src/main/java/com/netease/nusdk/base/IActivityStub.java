package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

/** A channel's part in the game activity's lifecycle. */
public interface IActivityStub {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}

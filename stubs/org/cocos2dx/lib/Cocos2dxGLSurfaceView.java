/*
 * Stand-in for the Cocos2d-x engine's GL surface view. No renderer or GL thread exists here, so a
 * queued event runs on the main looper, in the order it was queued.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable runnable) {
        mHandler.post(runnable);
    }
}

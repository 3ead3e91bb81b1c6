package jp.co.zenledex.bisque.lib;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.NativeCalls;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

/** Starts the native bridge on a Cocos2d-x activity as the game's activity does in onCreate. */
public final class NativeGame {
    static {
        System.loadLibrary("NEOnlineUnityHelper");
    }

    /** The activity is created and started; a test resumes it where it needs the foreground. */
    public static ActivityController<Cocos2dxActivity> start() {
        NativeCalls.calls.clear();
        ActivityController<Cocos2dxActivity> controller = Robolectric.buildActivity(Cocos2dxActivity.class);
        Cocos2dxActivity activity = controller.get();
        BQContext context = new BQContext();
        context.onCreateTop(activity);
        controller.create().start();
        context.onCreateBottom(activity, new Cocos2dxGLSurfaceView(activity));
        return controller;
    }

    /** Runs what is queued on the UI and GL threads (both the main looper here). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package jp.co.zenledex.application;

import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hands a URL the app was opened with to the game. During onCreate the game's native context does
 * not exist yet, so the URL is held on the GL thread's queue, which runs once it does.
 */
final class AppActivityDelegate {
    private AppActivityDelegate() {
    }

    static void onURLOpened(Uri data, boolean notifiedImmediately) {
        // The string is taken before queueing, so the runnable holds only the text of the Uri.
        final String url = data.toString();
        if (notifiedImmediately) {
            nativeOnURLOpened(url);
        } else {
            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnURLOpened(url);
                }
            });
        }
    }

    private static native void nativeOnURLOpened(String url);
}

package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** npsdk's screens: no title, full screen on request, and taps within a second ignored. */
public class BaseActivity extends Activity implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME - 1;

    public void setFullScreen(boolean isFullscreen) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Whether the screen is still there to show a result. */
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public void onNoDoubleClick(View v) {
    }
}

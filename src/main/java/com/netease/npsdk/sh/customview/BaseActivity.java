package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.npsdk.utils.NoDoubleClickListener;

/** npsdk's screens: no title, full screen on request, and taps within a second ignored. */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Subclasses override onNoDoubleClick, not onClick, to get the filter.
     */
    private final NoDoubleClickListener clicks = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            BaseActivity.this.onNoDoubleClick(v);
        }
    };

    public void setFullScreen(boolean isFullscreen) {
        // requestWindowFeature throws if called after setContentView, so call this first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Whether the screen is still there to show a result. */
    public boolean isActive() {
        // isDestroyed needs API 17.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onClick(View v) {
        clicks.onClick(v);
    }

    public void onNoDoubleClick(View v) {
    }
}

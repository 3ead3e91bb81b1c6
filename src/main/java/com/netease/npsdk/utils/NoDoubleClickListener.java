package com.netease.npsdk.utils;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second tap within a second, or within the given time. */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private final long minClickDelayTime;
    private long lastClickTime;

    public NoDoubleClickListener() {
        this(1000);
    }

    public NoDoubleClickListener(long minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
        // Starts one past the window, so the first click passes. With 1000, now minus -1001
        // exceeds 1000 even at uptime 0.
        this.lastClickTime = -minClickDelayTime - 1;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // The comparison is strict, so a click exactly minClickDelayTime later is ignored. Ignored
        // clicks don't move lastClickTime.
        if (now - lastClickTime > minClickDelayTime) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}

/*
 * Switches the keep-screen-on window flag of HandlerJava's Activity on the UI thread: true clears
 * the flag so the device may sleep, false sets it.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.view.WindowManager;

public class BQSleepSetting {

    public static void setDeviceSleep(final boolean set)
    {
        // The Activity is read on the calling thread, so HandlerJava must already be initialized.
        final Activity activity = HandlerJava.getInstance().getActivity();
        HandlerJava.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run()
            {
                if (set) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

}

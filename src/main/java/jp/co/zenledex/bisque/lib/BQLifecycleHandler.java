/*
 * Counts resume and pause callbacks for every activity it is registered for, in static counters,
 * and reports the application as foregrounded while resumes outnumber pauses.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BQLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int resumedCount = 0;
    private static int pausedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Switching from activity A to B pauses A then resumes B, so the counts go 1/0, 1/1, 2/1 and
     * the answer stays true after the switch.
     */
    public static boolean isApplicationInForeground() {
        return resumedCount > pausedCount;
    }
}

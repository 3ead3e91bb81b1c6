package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.statistics.DataAcquisitionUtils;
import com.netease.npsdk.utils.IUtils;

/**
 * npsdk's facade. The application starts it: its context and URLs, the statistics, and the
 * activities' lifecycle carried into the statistics (resume, pause, and the exit when the last
 * activity finishes).
 */
public class NPSDKHelper {
    private static int liveActivities = 0;

    public static void initApplication(Application application) {
        IUtils.init(application.getApplicationContext());
        NPConst.init();
        DataAcquisitionUtils.init(application.getApplicationContext());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities++;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
                if (statistics != null) {
                    statistics.callOnResumeEvent();
                }
            }

            public void onActivityPaused(Activity activity) {
                DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
                if (statistics != null) {
                    statistics.callOnPauseEvent();
                }
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                liveActivities--;
                DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
                if (liveActivities == 0 && activity.isFinishing() && statistics != null) {
                    statistics.callOnExitEvent();
                }
            }
        });
    }
}

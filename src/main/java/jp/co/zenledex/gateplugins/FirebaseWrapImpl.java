/*
 * Wraps FirebaseAnalytics behind static calls. init caches the instance obtained from the context.
 * Both logEvent overloads log a debug line and forward to that instance, and they do nothing
 * before init.
 */
package jp.co.zenledex.gateplugins;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseWrapImpl
{
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    public static void init(Context context)
    {
        // Later init calls keep the first cached instance.
        if (null == mFirebaseAnalytics) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void logEvent(String eventName)
    {
        if (null != mFirebaseAnalytics) {
            Log.d("MarsLOG", "Firebase_LogEvent_1_param, eventName=" + eventName);
            // A null bundle logs the event with no parameters.
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    public static void logEvent(String eventName, Bundle parameters)
    {
        if (null != mFirebaseAnalytics) {
            Log.d("MarsLOG", "Firebase_LogEvent_2_param, eventName=" + eventName);
            mFirebaseAnalytics.logEvent(eventName, parameters);
        }
    }
}

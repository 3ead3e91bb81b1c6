/*
 * A thin static wrapper around the Facebook app-events logger. init creates one shared
 * AppEventsLogger, and each logEvent overload writes a debug line before forwarding to it. If init
 * has not run yet, logEvent calls are silently dropped. OpenDebugLog turns on SDK debug output for
 * app events and does not depend on the logger.
 */
package jp.co.zenledex.gateplugins;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public class FacebookWrapImpl
{
    /**
     * Stays null until init runs. Because it is public and static, any code can read or replace
     * it.
     */
    public static AppEventsLogger currentLogger = null;

    public static void init(Context context)
    {
        // Repeated init calls keep the first logger, so a context passed later is ignored.
        if (null == currentLogger) {
            currentLogger = AppEventsLogger.newLogger(context);
        }
    }

    public static void OpenDebugLog()
    {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public static void logEvent(String eventName)
    {
        if (null != currentLogger) {
            Log.d("MarsLOG", "FB_LogEvent_1_param, eventName=" + eventName);
            currentLogger.logEvent(eventName);
        }
    }

    public static void logEvent(String eventName, Bundle parameters)
    {
        if (null != currentLogger) {
            Log.d("MarsLOG", "FB_LogEvent_2_param, eventName=" + eventName);
            currentLogger.logEvent(eventName, parameters);
        }
    }

    /**
     * valueToSum goes to the SDK as the numeric value that it sums for this event.
     */
    public static void logEvent(String eventName, double valueToSum, Bundle parameters)
    {
        if (null != currentLogger) {
            Log.d("MarsLOG", "FB_LogEvent_3_param, eventName=" + eventName);
            currentLogger.logEvent(eventName, valueToSum, parameters);
        }
    }
}

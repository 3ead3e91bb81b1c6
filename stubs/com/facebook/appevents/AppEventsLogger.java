/*
 * Stand-in for the Facebook SDK's app-events logger, which can't be had here: nothing is sent, and
 * each event is kept, as "name" or "name:valueToSum", with its parameters, so that a test can read it.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());
    public final List<Bundle> loggedParameters = Collections.synchronizedList(new ArrayList<Bundle>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(eventName);
        loggedParameters.add(parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        loggedEvents.add(eventName + ":" + valueToSum);
        loggedParameters.add(parameters);
    }
}

/*
 * Stand-in for Firebase Analytics, which is not served here: it keeps each event logged to it, in
 * order, so that a test can read them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance = null;

    public final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());
    public final List<Bundle> loggedParameters = Collections.synchronizedList(new ArrayList<Bundle>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        loggedParameters.add(params);
    }
}

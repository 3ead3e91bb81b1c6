/*
 * Stand-in for Google Play services (sign-in, availability and tasks), which can't be had here.
 * Nothing reaches Google: sign-in answers with the account, or the cancel, that a test gives as
 * the result of the sign-in screen (GoogleSignIn.signInResult).
 */
package com.google.android.gms.common;

import android.content.Context;

/** Play services are there unless a test says they are missing. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** For tests only: the status the device reports. */
    public static void setStatus(int newStatus) {
        status = newStatus;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}

/*
 * Stand-in for Google Play services (sign-in, availability and tasks), which can't be had here.
 * Nothing reaches Google: sign-in answers with the account, or the cancel, that a test gives as
 * the result of the sign-in screen (GoogleSignIn.signInResult).
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int status;

    public ConnectionResult(int status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return status == SUCCESS ? null : "Google Play services status " + status;
    }
}

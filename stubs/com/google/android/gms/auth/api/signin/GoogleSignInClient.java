/*
 * Stand-in for Google Play services (sign-in, availability and tasks), which can't be had here.
 * Nothing reaches Google: sign-in answers with the account, or the cancel, that a test gives as
 * the result of the sign-in screen (GoogleSignIn.signInResult).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "stand-in.google.SIGN_IN";

    /**
     * Completes at once here; Play services completes it later.
     */
    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }

    /** Opens the sign-in screen, whose result a test gives (GoogleSignIn.signInResult). */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}

/*
 * Stand-in for Google Play services (sign-in, availability and tasks), which can't be had here.
 * Nothing reaches Google: sign-in answers with the account, or the cancel, that a test gives as
 * the result of the sign-in screen (GoogleSignIn.signInResult).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** For tests only: the sign-in screen's result data, with the account or (null) without. */
    public static Intent signInResult(GoogleSignInAccount account) {
        return account == null ? new Intent() : new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    /**
     * Without an account this always fails as a cancel; Play services reports other failures too.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getParcelableExtra(EXTRA_ACCOUNT);
        return account != null ? new Task<>(account, null) : new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
    }
}

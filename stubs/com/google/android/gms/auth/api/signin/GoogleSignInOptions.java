/*
 * Stand-in for Google Play services (sign-in, availability and tasks), which can't be had here.
 * Nothing reaches Google: sign-in answers with the account, or the cancel, that a test gives as
 * the result of the sign-in screen (GoogleSignIn.signInResult).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String idTokenClient;

    private GoogleSignInOptions(String idTokenClient) {
        this.idTokenClient = idTokenClient;
    }

    public static final class Builder {
        private String idTokenClient;

        public Builder(GoogleSignInOptions base) {
            idTokenClient = base.idTokenClient;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClient = serverClientId;
            return this;
        }

        /**
         * Ignored here; Play services then also returns the email.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClient);
        }
    }
}

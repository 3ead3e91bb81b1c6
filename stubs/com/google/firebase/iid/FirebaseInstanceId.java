/*
 * Stand-in for Firebase's instance id, which is not served here: it holds this install's token,
 * which is null until a test gives one, as before registration.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private volatile String mToken = null;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /** For tests only: the token that registration gave this install. */
    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    /** This install's id and token; it fails while there is no token yet. */
    public com.google.android.gms.tasks.Task<InstanceIdResult> getInstanceId() {
        final String token = mToken;
        if (token == null) {
            return new com.google.android.gms.tasks.Task<>(null, new IllegalStateException("no token yet"));
        }
        return new com.google.android.gms.tasks.Task<InstanceIdResult>(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        }, null);
    }
}

/*
 * Stand-in for Firebase's old instance-id service base class, which is not served here. No token
 * arrives from a server: a test calls onTokenRefresh itself.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

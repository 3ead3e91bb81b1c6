/*
 * Stand-in for Firebase's instance id result, which is not served here: the install's token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

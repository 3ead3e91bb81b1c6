/*
 * Stand-in for the Facebook SDK's settings (com.facebook), which can't be had here. The SDK sends
 * and logs nothing here, so its debug switches change nothing.
 */
package com.facebook;

public final class FacebookSdk {
    /**
     * Both do nothing here; the SDK applies them.
     */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}

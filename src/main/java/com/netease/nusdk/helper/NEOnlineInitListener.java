package com.netease.nusdk.helper;

/**
 * Hears the SDK init result. The SDK reports onResponse("success", msg) or ("fail", msg); a
 * listener may take that as it is, or hear a success through onSuccess(msg).
 */
public interface NEOnlineInitListener {
    /**
     * Only the exact tag "success" reaches onSuccess. "fail" and any other tag are dropped unless
     * this is overridden.
     */
    default void onResponse(String msgTag, String msg) {
        if ("success".equals(msgTag)) {
            onSuccess(msg);
        }
    }

    default void onSuccess(Object msg) {
    }

    default void onLogout(Object msg) {
    }
}

/*
 * A process-wide singleton holding the current user. The field is volatile, so a user set on one
 * thread is visible to readers on other threads.
 */
package com.netease.nusdk.tasks;

import com.netease.nusdk.helper.NEOnlineUser;

/** Holds the logged-in user. */
public class OnlineUserStore {
    private static final OnlineUserStore INSTANCE = new OnlineUserStore();

    public volatile NEOnlineUser user;

    public static OnlineUserStore getInstance() {
        return INSTANCE;
    }
}

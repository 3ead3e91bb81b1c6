/*
 * Stand-in for Firebase Cloud Messaging's message, which is not served here: built from its data,
 * and from a notification part where one is given.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a push message's sender, data map and optional notification, set once through the Builder;
 * unlike Firebase, whose Builder argument is the destination, this Builder's argument is what
 * getFrom returns.
 */
public final class RemoteMessage {
    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    private RemoteMessage(String from, Map<String, String> data, Notification notification) {
        mFrom = from;
        mData = data;
        mNotification = notification;
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;
        private final String mChannelId;

        public Notification(String title, String body, String channelId) {
            mTitle = title;
            mBody = body;
            mChannelId = channelId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public String getChannelId() {
            return mChannelId;
        }
    }

    public static class Builder {
        private final String mFrom;
        private final Map<String, String> mData = new HashMap<>();
        private Notification mNotification = null;

        public Builder(String from) {
            mFrom = from;
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public Builder setNotification(Notification notification) {
            mNotification = notification;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mFrom, mData, mNotification);
        }
    }
}

/*
 * A value object for the logged-in user. Its five identity fields are final and fixed at
 * construction, while nickname and avatar have setters so they can be filled in or changed after
 * the object exists. It holds no logic; OnlineUserStore keeps the current instance.
 */
package com.netease.nusdk.helper;

/** The logged-in user of a channel, with the nickname and avatar the SDK server gives. */
public class NEOnlineUser {
    private final String channelId;
    private final String channelUserId;
    private final String userName;
    private final String token;
    /**
     * Unlike the other fields, these two are not final, so they can change after construction.
     */
    private String nickName;
    private String userAvatar;
    private final String productCode;

    /**
     * Stores each argument as given, nulls included; nothing is checked or trimmed.
     */
    public NEOnlineUser(String channelId, String channelUserId, String userName, String token, String nickName,
                        String userAvatar, String productCode) {
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.userName = userName;
        this.token = token;
        this.nickName = nickName;
        this.userAvatar = userAvatar;
        this.productCode = productCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}

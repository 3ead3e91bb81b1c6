/*
 * Stores one user's login fields in plain private fields, each with its own getter and setter and
 * no checks or side effects, so an instance holds exactly what its last setters put in.
 */
package com.netease.npsdk.usercenter.info;

/** A saved copy of the logged-in user, kept while the user centre switches accounts. */
public class UserEntity {
    /**
     * Numeric fields start at 0 and strings at null until set, so a 0 read back can mean unset as
     * well as a stored 0.
     */
    private int loginType;
    private String userName;
    private long userId;
    private String sessionId;
    /**
     * expireAt and loginTime are longs kept as given; no unit or clock is applied here, so they
     * mean whatever the caller stored.
     */
    private long expireAt;
    /**
     * verified, adult and hasPswd are ints, not booleans, so any int is kept, not just 0 or 1.
     */
    private int verified;
    private long loginTime;
    private String ticket;
    /**
     * account and maskAccount are stored separately; neither is derived from the other here.
     */
    private String account;
    private String avatarUrl;
    private int adult;
    private String userTag;
    private int hasPswd;
    private String country;
    private String maskAccount;
    /**
     * The three version fields are independent longs, each changed only through its own setter.
     */
    private long agreementVersion;
    private long privacyVersion;
    private long childrenVersion;

    public int getLoginType() {
        return loginType;
    }

    /**
     * Any int is accepted; nothing here maps it to a kind of login.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Changes no other field, so expireAt and loginTime keep their old values.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public int getHasPswd() {
        return hasPswd;
    }

    public void setHasPswd(int hasPswd) {
        this.hasPswd = hasPswd;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    public void setMaskAccount(String maskAccount) {
        this.maskAccount = maskAccount;
    }

    public long getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(long agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public long getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(long privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public long getChildrenVersion() {
        return childrenVersion;
    }

    public void setChildrenVersion(long childrenVersion) {
        this.childrenVersion = childrenVersion;
    }
}

/*
 * Holds the signed-in user's session as process-wide static fields, so every caller reads and
 * writes one shared login state through plain getters and setters. saveUserArchive copies most
 * fields into a new UserEntity held in the volatile archive field. recoverArchive later copies
 * them back and clears archive, so each saved snapshot is restored at most once. reset returns
 * every field to its empty value, loadLastLoginInfo refills a subset from AccountUtil storage, and
 * toJson renders a subset as one line of text.
 */
package com.netease.npsdk.usercenter.info;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.utils.LogHelper;

public class UserInfo {
    /**
     * These string fields start as "" and reset puts "" back, unlike mCountry and maskAccount,
     * which start as null and are reset to null.
     */
    private static String mSessionId = "";
    private static long mUserId = 0L;
    private static String mUserName = "";
    private static String mExtend = "";
    private static String mPassWord = "";
    private static long mExpireAt = 0L;
    private static int mVerified = 0;
    private static long mLoginTime = 0L;
    private static int loginType = 0;
    private static String mTicket = "";
    private static String mAccount = "";
    private static String mAvatarUrl = "";
    private static String mUserTag = "";
    /**
     * Not initialized, so it starts at 0 like the other int fields; reset also writes 0.
     */
    private static int mAdult;

    /**
     * HAS_PASSWORD and REAL_NAME_SUCCESS share the value 1, so a caller must know which field it
     * is comparing against.
     */
    public static final int HAS_PASSWORD = 1;//拥有密码
    public static final int REAL_NAME_SUCCESS = 1;
    public static final int REAL_NAME_FAIL = 0;
    private static int mHasPswd;//是否拥有密码
    private static String mCountry;
    private static String maskAccount;
    private static long agreementVersion;//同意的协议版本号
    private static long privacyVersion;//同意的隐私版本号
    private static long childrenVersion;//同意的儿童版本号

    /**
     * Snapshot written by saveUserArchive and consumed by recoverArchive; volatile so an
     * assignment made on one thread is seen by others, and null means there is nothing to restore.
     */
    public volatile static UserEntity archive;

    /**
     * Restores only when a snapshot exists, then sets archive to null, so a second call without a
     * new save leaves the current fields untouched. mPassWord and mExtend are not in the snapshot
     * and keep their current values; the context argument is not read.
     */
    public static void recoverArchive(Context context) {
        if (UserInfo.archive != null) {
            setLoginType(archive.getLoginType());
            setUserName(archive.getUserName());
            setUserId(archive.getUserId());
            setSessionId(archive.getSessionId());
            setExpireAt(archive.getExpireAt());
            setVerified(archive.getVerified());
            setLoginTime(archive.getLoginTime());
            setTicket(archive.getTicket());
            setAccount(archive.getAccount());
            setAvatarUrl(archive.getAvatarUrl());
            setAdult(archive.getAdult());
            setUserTag(archive.getUserTag());
            setHasPswd(archive.getHasPswd());
            setCountry(archive.getCountry());
            setMaskAccount(archive.getMaskAccount());
            setAgreementVersion(archive.getAgreementVersion());
            setPrivacyVersion(archive.getPrivacyVersion());
            setChildrenVersion(archive.getChildrenVersion());
            UserInfo.archive = null;
        }
    }

    /**
     * Replaces any earlier snapshot with one built from the current getters, without password or
     * extend; two saves before a recover keep only the second state.
     */
    public static void saveUserArchive(Context context) {
        archive = new UserEntity();
        if (archive != null) {

            archive.setLoginType(getLoginType());
            archive.setUserName(getUserName());
            archive.setUserId(getUserId());
            archive.setSessionId(getSessionId());
            archive.setExpireAt(getExpireAt());
            archive.setVerified(getVerified());
            archive.setLoginTime(getLoginTime());
            archive.setTicket(getTicket());
            archive.setAccount(getAccount());
            archive.setAvatarUrl(getAvatarUrl());
            archive.setAdult(getAdult());
            archive.setUserTag(getUserTag());
            archive.setHasPswd(getHasPswd());
            archive.setCountry(getCountry());
            archive.setMaskAccount(getMaskAccount());
            archive.setAgreementVersion(getAgreementVersion());
            archive.setPrivacyVersion(getPrivacyVersion());
            archive.setChildrenVersion(getChildrenVersion());
        }
    }

    /**
     * Clears every field, including password and extend, but leaves archive alone, so a saved
     * snapshot can still be recovered after a reset.
     */
    public static void reset() {
        mSessionId = "";
        mUserId = 0L;
        mUserName = "";
        mExtend = "";
        mPassWord = "";
        mExpireAt = 0L;
        mVerified = 0;
        mLoginTime = 0L;
        loginType = 0;
        mTicket = "";
        mAccount = "";
        mAvatarUrl = "";
        mUserTag = "";
        mAdult = 0;
        mHasPswd = 0;
        // Null here rather than "", so callers of getCountry and getMaskAccount must handle null
        // after a reset.
        mCountry = null;
        maskAccount = null;
        agreementVersion = 0;
        privacyVersion = 0;
        childrenVersion = 0;
    }

    /**
     * Sets login type, uid, token and account from AccountUtil, using the stored account string as
     * both user name and account; fields not set here keep their previous values.
     */
    public static void loadLastLoginInfo(Activity activity) {
        setLoginType(AccountUtil.getLoginType(activity));
        // Long.parseLong throws NumberFormatException if the stored uid is null, empty or not a
        // decimal number; loginType is then already set but the later fields are unchanged.
        setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
        setUserName(AccountUtil.getAccount(activity));
        setSessionId(AccountUtil.getLoginToken(activity));
        setAccount(AccountUtil.getAccount(activity));
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public static String getSessionId() {
        return mSessionId;
    }

    public static void setUserId(long userId) {
        mUserId = userId;
    }

    public static long getUserId() {
        return mUserId;
    }

    public static void setUserName(String userName) {
        mUserName = userName;
    }

    public static String getUserName() {
        return mUserName;
    }

    public static void setPassWord(String passwd) {
        mPassWord = passwd;
    }

    public static String getPassWord() {
        return mPassWord;
    }

    public static void setExtend(String ext) {
        mExtend = ext;
    }

    public static String getExtend() {
        return mExtend;
    }

    public static void setVerified(int verify) {
        mVerified = verify;
    }

    public static int getVerified() {
        return mVerified;
    }

    public static void setExpireAt(long expireAt) {
        mExpireAt = expireAt;
    }

    public static long getExpireAt() {
        return mExpireAt;
    }

    public static void setLoginTime(long loginTime) {
        mLoginTime = loginTime;
    }

    public static long getLoginTime() {
        return mLoginTime;
    }


    public static void setTicket(String ticket) {
        mTicket = ticket;
    }

    public static String getTicket() {
        return mTicket;
    }

    public static void setAccount(String account) {
        mAccount = account;
    }

    public static String getAccount() {
        return mAccount;
    }

    public static void setAvatarUrl(String url) {
        mAvatarUrl = url;
    }

    public static String getAvatarUrl() {
        return mAvatarUrl;
    }

    public static int getAdult() {
        return mAdult;
    }

    public static void setAdult(int Adult) {
        mAdult = Adult;
    }

    public static void setUserTag(String mUserTag) {
        UserInfo.mUserTag = mUserTag;
    }

    public static String getUserTag() {
        return mUserTag;
    }

    public static void setHasPswd(int hasPswd) {
        UserInfo.mHasPswd = hasPswd;
    }

    public static int getHasPswd() {
        return mHasPswd;
    }

    public static String getCountry() {
        return mCountry;
    }

    public static void setCountry(String mCountry) {
        UserInfo.mCountry = mCountry;
    }

    public static String getMaskAccount() {
        return maskAccount;
    }

    public static void setMaskAccount(String maskAccount) {
        UserInfo.maskAccount = maskAccount;
    }

    public static long getAgreementVersion() {
        return agreementVersion;
    }

    /**
     * Each of the three version setters also logs the new value through LogHelper.
     */
    public static void setAgreementVersion(long agreementVersion) {
        UserInfo.agreementVersion = agreementVersion;
        LogHelper.log("agreementVersion = " + agreementVersion);
    }

    public static long getPrivacyVersion() {
        return privacyVersion;
    }

    public static void setPrivacyVersion(long privacyVersion) {
        UserInfo.privacyVersion = privacyVersion;
        LogHelper.log("privacyVersion = " + privacyVersion);
    }

    public static long getChildrenVersion() {
        return childrenVersion;
    }

    public static void setChildrenVersion(long childrenVersion) {
        UserInfo.childrenVersion = childrenVersion;
        LogHelper.log("childrenVersion = " + childrenVersion);
    }

    /**
     * Returns space-separated key = value pairs rather than JSON, for example "hasPswd = 1
     * realAuth = 0 ticket = ...". Password, extend, login time, country, masked account and the
     * version fields are left out, and the user name is printed under the key nickName.
     */
    public static String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("hasPswd = " + getHasPswd());
        builder.append(" realAuth = " + getVerified());
        builder.append(" ticket = " + getTicket());
        builder.append(" avatarUrl = " + getAvatarUrl());
        builder.append(" userTag = " + getUserTag());
        builder.append(" nickName = " + getUserName());
        builder.append(" sessionId = " + getSessionId());
        builder.append(" expireAt = " + getExpireAt());
        builder.append(" userId = " + getUserId());
        builder.append(" account = " + getAccount());
        builder.append(" isAdult = " + getAdult());
        builder.append(" loginType = " + getLoginType());
        return builder.toString();
    }
}

/*
 * Holds one login's user id, name, session id and extra text, each set once by the constructor and
 * afterwards only read through its getter.
 */
package com.netease.npsdk.usercenter;

/** The user an npsdk login gave. */
public class NPUserInfo {
    private final long userId;
    private final String userName;
    private final String sessionId;
    private final String extend;

    /**
     * No argument is checked, so null strings are stored and returned as given.
     */
    public NPUserInfo(long userId, String userName, String sessionId, String extend) {
        this.userId = userId;
        this.userName = userName;
        this.sessionId = sessionId;
        this.extend = extend;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getExtend() {
        return extend;
    }
}

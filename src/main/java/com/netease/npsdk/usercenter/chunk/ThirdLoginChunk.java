package com.netease.npsdk.usercenter.chunk;

/** THIRD_LOGIN_RESP: the result of a login, and the SDK session and user id it gave. */
public class ThirdLoginChunk {
    public int result;
    public String msg;
    /**
     * neSessionid and neUserid stay null and 0 unless result is 0.
     */
    public String neSessionid;
    public long neUserid;
}

package com.netease.npsdk.usercenter.chunk;

/** WX_LOGIN_GET_ACCESS_TOKEN_RESP: the result of the WeChat code exchange and the WeChat nickname. */
public class WXLoginChunk {
    public int result;
    public String msg;
    /**
     * nickname stays null unless result is 0.
     */
    public String nickname;
}

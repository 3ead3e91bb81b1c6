package com.netease.nusdk.helper;

/** The extended pay result listener of the Lua front end. */
public interface NEOnlineSDKExtendListener extends NEPayResultExtendListener {
}

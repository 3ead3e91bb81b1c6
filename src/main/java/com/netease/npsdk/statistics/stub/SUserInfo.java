package com.netease.npsdk.statistics.stub;

/** The user that statistics events are counted for. */
public class SUserInfo {
    public long userid = 0;
    /**
     * These are the defaults until set, and the role id is the text "NULL", not null.
     */
    public String userRoleId = "NULL";
    public String userLevel = "0";
}

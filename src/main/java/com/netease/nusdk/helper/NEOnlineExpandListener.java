package com.netease.nusdk.helper;

import java.util.Map;

/** Hears a result of a channel's expansion call. */
public interface NEOnlineExpandListener {
    /**
     * Which keys and values appear depends on the expansion call made.
     */
    void onCallBack(Map<String, Object> map);
}

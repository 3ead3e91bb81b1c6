package com.netease.nusdk.helper;

import java.util.Map;

/** Hears extended pay results, with an Integer under "result". */
public interface NEPayResultExtendListener {
    /**
     * Read "result" as an Integer; the other keys vary.
     */
    void onExtendResult(Map<String, Object> map);
}

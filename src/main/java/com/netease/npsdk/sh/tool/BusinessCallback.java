package com.netease.npsdk.sh.tool;

/** Hears how a server-side check of a purchase ended. */
public interface BusinessCallback {
    /**
     * The result holds one of BusinessResult's three codes.
     */
    void onResult(BusinessResult result);
}

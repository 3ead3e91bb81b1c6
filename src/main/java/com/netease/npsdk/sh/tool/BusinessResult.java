package com.netease.npsdk.sh.tool;

/** How a server-side check ended: verified, the server unreachable, or refused. */
public class BusinessResult {
    public static final int BUSINESS_SUCCESS = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int OTHER_ERROR = 2;

    /**
     * This is one of the three codes above, and the constructor does not check it.
     */
    private final int resultCode;

    public BusinessResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}

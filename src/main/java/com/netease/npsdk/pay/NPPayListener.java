package com.netease.npsdk.pay;

/** Hears how an npsdk payment ended: paid, or failed with a code (2 cancelled, 3 failed). */
public interface NPPayListener {
    void paySuccess(String msg);

    /**
     * NPPayCenter reports code 2 as a cancel and every other code as a failure.
     */
    void payFail(int code, String msg);
}

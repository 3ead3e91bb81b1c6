package com.netease.npsdk.pay.dratenor;

/** Hears how a DrateNor payment ended (code 0 paid; 3 final failure). */
public interface NPDrateNorListener {
    void onSuccess(int code, String msg);

    /**
     * onSuccess gets code 0; onFail gets a failure code, 3 when final.
     */
    void onFail(int code, String msg);
}

package com.netease.nusdk.base;

/** Hears how an order creation ended. */
public interface DoAfter {
    /**
     * The stub charger passes reason to the payer's onFailed and drops exception.
     */
    void afterFailed(String reason, Exception exception);

    void afterSuccess(NEOrder order);
}

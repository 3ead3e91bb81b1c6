package com.netease.nusdk.base;

/** An order the server created. */
public class NEOrder {
    /**
     * Public and null until whoever builds the order sets it.
     */
    public String orderId;
}

package com.netease.nusdk.base;

/** Hears the answer to one ComReq request: the reply item as a reader, or result false. */
public interface IHttpListener {
    /**
     * RequestContext passes a null reader when result is false, and msg is always empty.
     */
    void response(boolean result, IPR reader, String msg);
}

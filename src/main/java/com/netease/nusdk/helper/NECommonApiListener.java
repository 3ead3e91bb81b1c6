/*
 * Callback that receives a status code, an error message and a data string from callCommonApi.
 */
package com.netease.nusdk.helper;

public interface NECommonApiListener {
     public void onResponse(int code, String errMsg, String data);

}

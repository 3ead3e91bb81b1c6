/*
 * Version string and the two mutable endpoint URLs from which ComReq derives every request target.
 */
package com.netease.nusdk.base;

public class NEConst {
  public static final String NUSDK_VERSION = "2.3.1";
  public static String ORDER_URL = "https://api.sdk-service.example/fs/order";
  public static String STATS_URL = "https://stats.sdk-service.example/online/time/heartbeat";
}

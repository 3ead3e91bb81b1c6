package com.netease.nusdk.helper;

/** The pay listener of the pay entries. */
public interface NEOnlinePaymentListener extends NEOnlinePayResultListener {
}

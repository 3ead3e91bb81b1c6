package com.netease.nusdk.helper;

/** The pay listener of the charge entry. */
public interface NEOnlineRechargeListener extends NEOnlinePayResultListener {
}

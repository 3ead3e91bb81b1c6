/*
 * A Runnable, posted to the UI thread by OnlineHelperImpl.payUnit, that logs each field of a
 * PayInfo on its own warning line and then asks the helper's adapter factory for its charger to
 * pay with that PayInfo. Any exception from logging, the factory lookup or the payment is caught
 * and logged, and this task itself reports no failure to the pay listener.
 */
package com.netease.nusdk.tasks;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LogLabels;

final class PayLogTask implements Runnable {
	private OnlineHelperImpl helper;

	PayLogTask(OnlineHelperImpl helper, PayInfo info, Context context) {
		this.helper = helper;
		this.payInfo = info;
		this.context = context;
	}

	private final PayInfo payInfo;

	private final Context context;

	@Override
	public final void run() {
		Log.w(helper.tag, IUtils.bytesToString(LogLabels.PAY_UNIT));
		// The try also covers the factory lookup, so a missing adapter factory ends as a logged
		// warning instead of an exception on the UI thread.
		try {
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": call charger(ctx).pay(ctx, payUnitData).").toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": payUnitData ->").toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": itemName = ").append(payInfo.itemName).toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": unitPrice = ").append(payInfo.unitPrice).toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": defaultCount = ").append(payInfo.defaultCount).toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": callbackUrl = ").append(payInfo.callbackUrl).toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": productId = ").append(payInfo.mProductId).toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": currencyType = ").append(payInfo.mCurrentcyType).toString());
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(": callbackInfo = ").append(payInfo.callbackInfo).toString());
			// The same context serves to find the factory and to pay; payUnit already cast it to
			// Activity to post this task.
			this.helper.getAdapterFactory(context).charger().pay(context, payInfo);
		} catch (Exception e) {
			Log.w(helper.tag, new StringBuilder(String.valueOf(IUtils.bytesToString(LogLabels.PAY_UNIT))).append(" e = ").append(e.toString()).toString());
		}
	}
}

/*
 * Logs the PayInfo fields and then passes the PayInfo to the pay method of the charger from the
 * adapter factory that OnlineHelperImpl returns for the context.
 */
package com.netease.nusdk.tasks;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LogLabels;

final class PayTask implements Runnable {

	private final PayInfo payInfo;
	private final Context context;
	private OnlineHelperImpl core;

	PayTask(OnlineHelperImpl core, PayInfo payInfo, Context context) {
		this.core = core;
		this.payInfo = payInfo;
		this.context = context;
	}

	@Override
	public final void run() {
		// Logged before the try, so this first label appears even if a later step throws.
		Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY));
		try {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY)
					+ ": call charger(ctx).pay(ctx, payUnitData).");
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY)
					+ ": payUnitData ->");
			// itemName, unitPrice, defaultCount, callbackUrl and callbackInfo are logged one per
			// line. A null payInfo would throw at this point, before pay, and the catch would log
			// it.
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY) + ": itemName = "
					+ payInfo.itemName);
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY) + ": unitPrice = "
					+ payInfo.unitPrice);
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY)
					+ ": defaultCount = " + payInfo.defaultCount);
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY)
					+ ": callbackUrl = " + payInfo.callbackUrl);
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY)
					+ ": callbackInfo = " + payInfo.callbackInfo);
			// Any Exception from the lookup or from pay is caught below and logged with its text.
			// Nothing is reported back to the caller.
			core.getAdapterFactory(context).charger().pay(context, payInfo);
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY) + " e = "
					+ e.toString());
		}
	}
}

/*
 * Runs one charge: run gets the adapter factory for the stored context from OnlineHelperImpl,
 * takes its charger and hands it the stored PayInfo.
 */
package com.netease.nusdk.tasks;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LogLabels;

final class ChargeTask implements Runnable {
	private final Context context;
	private final PayInfo payInfo;
	private OnlineHelperImpl core;

	ChargeTask(OnlineHelperImpl core, Context context, PayInfo payInfo) {
		this.core = core;
		this.context = context;
		this.payInfo = payInfo;
	}

	@Override
	public final void run() {
		// The label is logged before the try, so it appears even when the charge then throws and
		// the catch logs the exception text.
		Log.w(core.tag, IUtils.bytesToString(LogLabels.CHARGE));
		try {
			core.getAdapterFactory(context).charger().charge(context, payInfo);
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.CHARGE) + " e = "
					+ e.toString());
		}
	}

}

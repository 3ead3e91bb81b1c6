/*
 * When run, it logs a label under the helper's tag and then calls the helper's payExtend with the
 * context and info captured at construction. PayExtendUnitTask reuses this behaviour unchanged.
 */
package com.netease.nusdk.tasks;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.utils.LogLabels;

/** Hands an extended payment to the channel's IPayExtend, on the UI thread. */
class PayExtendTask implements Runnable {
	private final OnlineHelperImpl core;
	private final Context context;
	private final PayExtendInfo info;

	PayExtendTask(OnlineHelperImpl core, Context context, PayExtendInfo info) {
		this.core = core;
		this.context = context;
		this.info = info;
	}

	@Override
	public final void run() {
		Log.w(core.tag, IUtils.bytesToString(LogLabels.PAY_EXTEND));
		core.payExtend(context, info);
	}
}

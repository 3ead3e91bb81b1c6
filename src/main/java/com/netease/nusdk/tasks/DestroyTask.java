/*
 * Forwards onDestroy for one activity to its activity stub from OnlineHelperImpl, and catches and
 * logs any Exception.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogLabels;

final class DestroyTask implements Runnable {
	private final Activity activity;
	private OnlineHelperImpl core;

	DestroyTask(OnlineHelperImpl core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			core.getActivityStub(activity).onDestroy(activity);
			// Logged only after onDestroy returns, so the plain label means the call completed and
			// the catch logs a failure.
			Log.w(core.tag, IUtils.bytesToString(LogLabels.DESTROY));
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.DESTROY) + " e="
					+ e.toString());
		}
	}
}

/*
 * Forwards onPause for one activity to its activity stub from OnlineHelperImpl, and catches and
 * logs any Exception.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogLabels;

final class PauseTask implements Runnable {
	private final Activity activity;
	private OnlineHelperImpl core;

	PauseTask(OnlineHelperImpl core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			core.getActivityStub(activity).onPause(activity);
			// Logged only after onPause returns normally. A failure is logged by the catch with
			// the exception text.
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAUSE));
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.PAUSE) + " e="
					+ e.toString());
		}
	}
}

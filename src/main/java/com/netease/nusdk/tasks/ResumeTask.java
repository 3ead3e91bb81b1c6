/*
 * Forwards onResume for one activity to its activity stub from OnlineHelperImpl, and catches and
 * logs any Exception.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogLabels;

final class ResumeTask implements Runnable {
	private final Activity activity;
	private OnlineHelperImpl core;

	ResumeTask(OnlineHelperImpl core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Logged before the call, so the label appears even when onResume then throws.
			Log.w(core.tag, IUtils.bytesToString(LogLabels.RESUME));
			core.getActivityStub(activity).onResume(activity);
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.RESUME) + " e = "
					+ e.toString());
		}
	}
}

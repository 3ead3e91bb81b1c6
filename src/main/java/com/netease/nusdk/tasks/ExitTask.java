/*
 * Runs the exit flow of the expander that OnlineHelperImpl returns for the activity, and passes
 * the caller's NEOnlineExitListener to it unchanged.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.utils.LogLabels;

final class ExitTask implements Runnable {
	private final Activity activity;
	private final NEOnlineExitListener exitListener;
	private OnlineHelperImpl core;

	ExitTask(OnlineHelperImpl core, Activity activity,
			NEOnlineExitListener exitListener) {
		this.core = core;
		this.activity = activity;
		this.exitListener = exitListener;

	}

	@Override
	public final void run() {
		try {
			core.getExpander(activity).exit(activity, exitListener);
			// Reached only if exit returns without throwing. If it throws an Exception, the catch
			// logs the exception text instead.
			Log.w(core.tag, IUtils.bytesToString(LogLabels.EXIT));
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.EXIT) + " e=" + e.toString());
		}
	}
}

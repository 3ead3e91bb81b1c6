/*
 * Forwards onStart to the activity stub from OnlineHelperImpl and then starts the heartbeat at
 * once through the HeartbeatManager for core.context.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.heartbeat.HeartbeatManager;
import com.netease.nusdk.utils.LogLabels;

final class StartTask implements Runnable {
	private final Activity activity;
	private OnlineHelperImpl core;

	StartTask(OnlineHelperImpl core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.START));
			core.getActivityStub(activity).onStart(activity);
			// Runs only if onStart returned normally. An exception there skips the heartbeat start
			// and is logged by the catch.
			HeartbeatManager.getInstance(core.context).startHeartbeatNow();
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.START) + " e = "
					+ e.toString());
		}
	}
}

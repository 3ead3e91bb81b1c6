/*
 * Forwards onStop to the activity stub from OnlineHelperImpl and then stops the heartbeat of the
 * HeartbeatManager for core.context.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.heartbeat.HeartbeatManager;
import com.netease.nusdk.utils.LogLabels;

final class StopTask implements Runnable {
	private final Activity activity;
	private OnlineHelperImpl core;

	StopTask(OnlineHelperImpl core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.STOP));
			core.getActivityStub(activity).onStop(activity);
			// Runs only if onStop returned normally. An exception there leaves the heartbeat
			// running and is logged instead.
			HeartbeatManager.getInstance(core.context).stopHeartbeat();
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.STOP) + " e = "
					+ e.toString());
		}
	}
}

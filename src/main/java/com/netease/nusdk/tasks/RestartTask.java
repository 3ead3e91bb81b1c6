/*
 * Forwards onRestart for one activity to its activity stub. It does no logging and has no catch,
 * so failures propagate.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;

final class RestartTask implements Runnable {
	private final Activity activity;
	private OnlineHelperImpl core;

	RestartTask(OnlineHelperImpl core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public final void run() {
		core.getActivityStub(activity).onRestart(activity);
	}
}

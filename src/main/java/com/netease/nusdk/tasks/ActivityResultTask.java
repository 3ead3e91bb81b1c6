/*
 * Forwards one activity result to the activity stub that OnlineHelperImpl returns for the given
 * activity. The request code, result code and Intent are captured when the task is built and
 * passed on unchanged when it runs.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogLabels;

final class ActivityResultTask implements Runnable {
	private final Activity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;
	private OnlineHelperImpl core;

	ActivityResultTask(OnlineHelperImpl core, Activity activity,
			int requestCode, int resultCode, Intent data) {
		this.core = core;
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void run() {
		// Any Exception from looking up the stub or from its onActivityResult is caught and logged
		// under core.tag with its text, so it does not leave run.
		try {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.ACTIVITY_RESULT));
			core.getActivityStub(activity).onActivityResult(activity,
					requestCode, resultCode, data);
		} catch (Exception e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.ACTIVITY_RESULT) + " e = "
					+ e.toString());
		}
	}
}

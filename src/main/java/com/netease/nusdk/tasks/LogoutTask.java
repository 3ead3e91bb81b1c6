/*
 * Forwards a logout with the caller's argument to the adapter factory that OnlineHelperImpl
 * returns for the activity.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogLabels;

final class LogoutTask implements Runnable {
	private final Activity activity;
	private final Object argument;
	private OnlineHelperImpl core;

	LogoutTask(OnlineHelperImpl core, Activity activity, Object argument) {
		this.core = core;
		this.activity = activity;
		this.argument = argument;
	}

	@Override
	public final void run() {
		try {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.LOGOUT));
			core.getAdapterFactory(activity).logout(activity, argument);
		} catch (Throwable e) {
			Log.w(core.tag, IUtils.bytesToString(LogLabels.LOGOUT) + " e = "
					+ e.toString());
		}
	}
}

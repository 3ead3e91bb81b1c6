/*
 * Starts a login through the adapter factory that the SdkWrapper's core returns for the activity,
 * and passes the caller's argument object on unchanged.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LogLabels;

final class LoginTask implements Runnable {
	private final Activity activity;
	private final Object argument;
	private SdkWrapper wrapper;

	LoginTask(SdkWrapper core, Activity activity, Object argument) {
		this.wrapper = core;
		this.activity = activity;
		this.argument = argument;
	}

	/**
	 * There is no try/catch, so an exception from the factory lookup or from login propagates to
	 * whatever runs the task.
	 */
	@Override
	public final void run() {
		Log.w(wrapper.core.tag, IUtils.bytesToString(LogLabels.LOGIN));
		wrapper.core.getAdapterFactory(activity).login(activity, argument);
	}
}

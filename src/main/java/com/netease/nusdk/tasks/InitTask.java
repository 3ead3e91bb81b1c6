/*
 * Starts the SDK for one activity in a fixed order. It stores the application context in Utils,
 * binds the init listener, forwards onCreate to the activity stub, registers core as the user
 * listener on the adapter factory, and then initialises NeUserCenterApi with the app id read
 * through Utils.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.LogLabels;
import com.netease.nusdk.utils.Utils;

final class InitTask implements Runnable {
	private final Activity activity;
	private final NEOnlineInitListener initListener;
	private OnlineHelperImpl core;

	InitTask(OnlineHelperImpl core, Activity activity,
			NEOnlineInitListener initListener) {
		this.core = core;
		this.activity = activity;
		this.initListener = initListener;
	}

	/**
	 * run has no try/catch, so an exception from any step propagates to whatever runs the task and
	 * skips the steps after it.
	 */
	@Override
	public final void run() {
		Utils.setApplicationContext(activity.getApplicationContext());
		boolean bind = core.bindInitListener(activity, initListener);
		core.getActivityStub(activity).onCreate(activity);
		Log.i(core.tag, NEOnlineHelper.class.getName()
				+ "onlineAdapterFactory.userManager.setUserListener");
		core.getAdapterFactory(activity).setUserListener(activity, core);
		// 初始化
		NeUserCenterApi.init(activity.getApplicationContext(),
				Utils.getAppId(activity.getApplicationContext()));
		// If bindInitListener returned false, the listener is answered here with "success" and an
		// empty message. If it returned true, this method does not call the listener.
		if (!bind) {
			initListener.onResponse("success", "");
		}
		Log.w(core.tag, IUtils.bytesToString(LogLabels.INIT));
	}
}

/*
 * A Runnable, posted by initUserCenter, that prepares the channel adapter and the user center on
 * the UI thread.
 */
package com.netease.nusdk.tasks;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.LogLabels;
import com.netease.nusdk.utils.Utils;

final class UserCenterInitTask implements Runnable {
	private OnlineHelperImpl helper;

	UserCenterInitTask(OnlineHelperImpl helper, Activity activity) {
		this.helper = helper;
		this.activity = activity;
	}

	private final Activity activity;

	@Override
	public final void run() {
		// Steps run in this order: store the application context, run the stub's onCreate,
		// register the helper as user listener, then start the user center API.
		Utils.setApplicationContext(activity.getApplicationContext());
		this.helper.getActivityStub(activity).onCreate(activity);
		this.helper.getAdapterFactory(activity).userManager().setUserListener(activity, helper);
		NeUserCenterApi.init(activity.getApplicationContext(), Utils.getAppId(activity.getApplicationContext()));
		Log.w(helper.tag, IUtils.bytesToString(LogLabels.USER_CENTER_INIT));
	}
}

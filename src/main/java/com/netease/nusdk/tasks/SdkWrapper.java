package com.netease.nusdk.tasks;

import android.app.Activity;

/** Posted on the UI thread by OnlineHelperImpl.login: it runs the login task. */
final class SdkWrapper implements Runnable {
	final OnlineHelperImpl core;
	private final Activity activity;
	private final Object argument;

	SdkWrapper(OnlineHelperImpl core, Activity activity, Object argument) {
		this.core = core;
		this.activity = activity;
		this.argument = argument;
	}

	@Override
	public final void run() {
		// Runs LoginTask directly on this thread instead of posting it again.
		new LoginTask(this, activity, argument).run();
	}
}

/*
 * Scheduler task that starts a new thread for each config fetch, so the network request never
 * holds the scheduler thread.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

/**
 * 心跳Timer的任务：获取心跳时间间隔
 */
final class HeartbeatTimerTask implements Runnable {
	
	private HeartbeatManager manager;
	
	HeartbeatTimerTask(HeartbeatManager mManager) {
		manager = mManager;
	}

	public final void run() {
		Log.e(HeartbeatManager.logTag, "timerTrigger");
		new Thread(new HeartbeatConfigRequest(manager)).start();
	}
	
}

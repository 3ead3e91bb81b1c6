/*
 * Singleton that drives the heartbeat in two stages. startHeartbeat runs a single-thread scheduler
 * that fetches the heartbeat config at once and then every three minutes. A successful fetch stops
 * that scheduler and hands control to a HeartbeatWorker. The fields are shared with the config
 * listener, which swaps the worker, and with the request classes, which read the static context
 * and ids.
 */
package com.netease.nusdk.heartbeat;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 心跳管理器
 */
public final class HeartbeatManager {
	
	private ScheduledThreadPoolExecutor scheduler;
	
	/**
	 * Package-visible so the config listener can quit and replace it.
	 */
	HeartbeatWorker worker;
	
	static int configServiceId = 0x303;
	static int configCommandId = 0x304;
	
	/** 心跳默认间隔 3分钟 */
	private static volatile long heartbeatIntervalMs = 3 * 60 * 1000;
	
	static String logTag = "NUSDK_HeartbeatManager";
	
	static Context context;

	/**
	 * 单例初始化方法
	 *
	 * @param mContext 应用的Context
	 * @return 心跳管理器的单例
	 */
	public static HeartbeatManager getInstance(
			Context mContext) {
		// Each call overwrites the shared context, so later requests use the latest caller's
		// Context.
		context = mContext;
		return HeartbeatManagerHolder.instance;
	}
	
	private HeartbeatManager() {
		if (context == null) {
		}
	}

	/**
	 * Lets the holder class construct the instance past the private constructor; the byte is
	 * ignored.
	 */
	HeartbeatManager(byte unused) {
		this();
	}

	/**
	 * 开启心跳
	 */
	public final void startHeartbeat() {
		Log.e(logTag, "prepareHeartbeat");
		Log.e(logTag, "startTimer");
		// Clears any running heartbeat, config poll and worker first, so repeated calls leave
		// exactly one scheduler and no worker.
		stopHeartbeat();
		stopScheduler();
		if (worker != null) {
			worker.quit();
		}
		worker = null;
		scheduler = new ScheduledThreadPoolExecutor(1);
		// Initial delay 0 makes the first config fetch run immediately.
		scheduler.scheduleAtFixedRate(new HeartbeatTimerTask(this), 0,
				heartbeatIntervalMs, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 立即开始心跳
	 */
	public final void startHeartbeatNow() {
		Log.e(logTag, "startHeartbeatTimerNow");
		if (worker != null) {// 如果在线后，得到的心跳时间大于0，则立即发送一次心跳，并开始心跳Timer
			worker.startTimerNow();
		}
	}
	
	/**
	 * 停止心跳
	 */
	public final void stopHeartbeat() {
		Log.e(logTag, "stopHeartbeatTimer");
		// Only pending ticks are removed; the worker's thread stays alive until quit.
		if (worker != null) {
			worker.stopTimer();
		}
	}

	/**
	 * 停止任务的定时器
	 */
    final void stopScheduler() {
        Log.e(logTag, "stopTimer");
        if (scheduler != null) {
            try {
				// shutdownNow cancels the periodic task; errors are ignored, and nulling the field
				// makes a second call do nothing.
				scheduler.shutdownNow();
            } catch (Exception _e) {
            }
            scheduler = null;
        }
    }
}

package com.netease.nusdk.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.tasks.OnlineUserStore;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * 心跳工具类：开始心跳、发送心跳
 */
public final class HeartbeatWorker {
	Handler handler;
	Context context;

	/** 发送心跳的服务ID */
	static int serviceId = 0x301;
	/** 发送心跳的命令ID */
	static int commandId = 0x302;
	static String logTag = "NUSDK_HeartbeatWorker";

	/** 心跳间隔：单位：秒 */
	static int heartbeatTime;
	static String lastId = "0";
	
	static NEOnlineUser onlineUser;
	
	/**
	 * 初始化心跳工具
	 *
	 * @param mContext Application的Context
	 * @param time 心跳间隔
	 * @param id 上次心跳ID
	 */
	public HeartbeatWorker(Context mContext, int time, String id) {
		this.context = mContext;
		// Intervals below 3 seconds are raised to 3; for example 1 becomes 3 and 10 stays 10.
		if (time < 3) {
			heartbeatTime = 3;
		} else {
			heartbeatTime = time;
		}
		lastId = id;
		onlineUser = OnlineUserStore.getInstance().user;
		HandlerThread thread = new HandlerThread(
				"com.netease.nusdk.plugin.heartbeat.HeartbeatWorker",
				5);
		thread.start();
		// Heartbeat timing runs on this dedicated thread's looper, not on the caller's thread.
		handler = new HeartbeatHandler(this, thread.getLooper());
	}
	
	/**
	 * 立即开始心跳
	 */
	public final void startTimerNow() {
		Log.e(logTag, "startTimerNow");
		if (handler != null) {
			// A tick chain that is already running is replaced, not joined by a second one.
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 停止任务的定时器
	 */
	public final void stopTimer() {
		Log.e(logTag, "stopTimer");
		if (handler != null) {
			// Removing all messages also breaks the self-rescheduling loop in HeartbeatHandler.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/** Ends this worker's thread, which also drops its pending ticks. */
	final void quit() {
		handler.getLooper().quit();
	}
	
	/**
	 * 异步发送心跳请求
	 * @param context Application Context
	 */
	public static void sendHeartbeat(Context context) {
		// A null context silently skips this heartbeat; the timer keeps running.
		if (context == null) {
			return;
		}
		new Thread(new HeartbeatSendTask(context)).start();
	}
	
}

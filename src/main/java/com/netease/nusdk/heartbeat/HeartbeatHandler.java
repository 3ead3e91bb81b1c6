/*
 * Runs the heartbeat loop on the worker's HandlerThread: each message with what 1 reposts itself
 * after the interval and then starts a send.
 */
package com.netease.nusdk.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 心跳工作线程的Handler，处理发送心跳以及心跳定时任务
 */
final class HeartbeatHandler extends Handler {

	private HeartbeatWorker worker;

	/**
	 * 构造心跳工作线程的Handler
	 *
	 * @param heartbeatWorker 对应的心跳工具类
	 * @param looper HandlerThread的Looper
	 */
	HeartbeatHandler(HeartbeatWorker heartbeatWorker, Looper looper) {
		super(looper);
		worker = heartbeatWorker;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Reposting first keeps the chain going; with heartbeatTime 60 the next tick comes
			// 60000 ms later, and the minimum is 3000 ms.
			worker.handler.sendEmptyMessageDelayed(1, HeartbeatWorker.heartbeatTime * 1000);// 对自己循环注册
			HeartbeatWorker.sendHeartbeat(worker.context);// 触发发送心跳操作
		}
	}
}

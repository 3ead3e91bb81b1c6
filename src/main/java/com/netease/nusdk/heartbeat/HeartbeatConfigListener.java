/*
 * Handles the reply to a heartbeat-config fetch. A reply with state 0 yields an interval in
 * seconds and a last heartbeat id. The manager's periodic config poll is then stopped, and for a
 * positive interval a new worker replaces the old one and fires its first heartbeat at once. Any
 * other outcome is only logged, so the poll stays alive and tries again at its next tick.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

/**
 * 获取心跳间隔时间响应结果
 */
final class HeartbeatConfigListener implements IHttpListener {
	
	/**
	 * Gives the callback the manager whose scheduler and worker it updates.
	 */
	private HeartbeatConfigRequest request;
	
	HeartbeatConfigListener(HeartbeatConfigRequest configRequest) {
		request = configRequest;
	}

	public final void response(boolean result, IPR reader, String postData) {
		if (result) {
			// Reply fields are positional: a state byte, then a message, and only for state 0 the
			// interval byte and the id.
			int state = reader.readU8();
			String msg = reader.readUTF8AsStringWithLength(2);
			if (state == 0) {
				// 获得心跳配置
				int time = reader.readU8();
				String lastHeartbeatId = reader.readUTF8AsStringWithLength(2);
				// Past this log the config poll is stopped because a config has arrived; failed
				// replies never get here and keep the poll retrying.
				Log.e(HeartbeatManager.logTag,
						"Get heartbeat config success: heartbeatTime = " + time
								+ " lastHeartbeatId = " + lastHeartbeatId);
				
				// 停止原有心跳定时设置任务的 Scheduler 
				request.manager.stopScheduler();

				// 如果心跳间隔大于0则立即发送一次心跳并且启动定时发送心跳
				if (time > 0) {
					// A new worker starts its own HandlerThread each time; the previous one's is ended.
					if (request.manager.worker != null) {
						request.manager.worker.quit();
					}
					// The worker raises intervals below 3 seconds to 3, so a reply of 1 still
					// gives a 3000 ms loop.
					request.manager.worker = new HeartbeatWorker(
							HeartbeatManager.context, time, lastHeartbeatId);
					// Sends the first heartbeat immediately instead of waiting one full interval.
					request.manager.worker.startTimerNow();
				} else {
					Log.e(HeartbeatManager.logTag,
							"heartbeatTime <= 0, do not start heartbeat.");
				}
			} else {
				// 获得心跳配置失败
				Log.e(HeartbeatManager.logTag,
						"Get heartbeat config failed: state = " + state
								+ " message = " + msg);
			}
		} else {
			Log.e(HeartbeatManager.logTag,
					"Get heartbeat config failed: result = false.");
		}
	}
	
}

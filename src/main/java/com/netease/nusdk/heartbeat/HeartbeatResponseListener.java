/*
 * Reads the server's reply to a heartbeat and keeps the last heartbeat id that the next send will
 * carry.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

/**
 * 心跳结果处理
 */
final class HeartbeatResponseListener implements IHttpListener {

	HeartbeatResponseListener() {
	}

	public final void response(boolean result, IPR reader, String postData) {
		if (result) {
			// State and message are read whenever the transport succeeded; the id field follows
			// only for some states.
			int state = reader.readU8();
			String msg = reader.readUTF8AsStringWithLength(2);
			// States 0 and 102 both store the returned id in the shared lastId; any other state
			// keeps the previous one.
			if (state == 0) {
				// 心跳成功
				HeartbeatWorker.lastId = reader.readUTF8AsStringWithLength(2);
				Log.e(HeartbeatWorker.logTag,
						"heartbeat success: lastId = " + HeartbeatWorker.lastId);
			} else if (state == 102) {
				// 心跳服务器端异常
				HeartbeatWorker.lastId = reader.readUTF8AsStringWithLength(2);
				Log.e(HeartbeatWorker.logTag,
						"heartbeat exception: state = " + state + " message = "
								+ msg + " lastId = " + HeartbeatWorker.lastId);
			} else {
				// 其他异常
				Log.e(HeartbeatWorker.logTag, "heartbeat failed: state = "
						+ state + " message = " + msg);
			}
		} else {
			// 服务器请求失败
			Log.e(HeartbeatWorker.logTag, "heartbeat failed: result = false.");
		}
	}
}

/*
 * Sends one heartbeat on a thread started by HeartbeatWorker.sendHeartbeat. It takes the app and
 * channel ids from the context and the user, interval and last id from HeartbeatWorker's static
 * fields. These are written in fixed order and sent with HeartbeatResponseListener handling the
 * reply.
 */
package com.netease.nusdk.heartbeat;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

/**
 * 心跳发送任务：发送心跳
 */
final class HeartbeatSendTask implements Runnable {

	private final Context context;

	/**
	 * 新建心跳发送任务
	 * @param mContext Application Context
	 */
	HeartbeatSendTask(Context mContext) {
		this.context = mContext;
	}

	public final void run() {
		try {
			// User fields come from the onlineUser captured when the current worker was built, not
			// re-read from the store.
			Log.e(HeartbeatWorker.logTag,
					"onStartCommand: appId = "
							+ Utils.getAppId(context) 
							+ " channelId = "
							+ Utils.getChannelId(context) 
							+ " userId = "
							+ HeartbeatWorker.onlineUser.getChannelUserId() 
							+ " userName = "
							+ HeartbeatWorker.onlineUser.getUserName()
							+ " configHeartBeatTime = "
							+ HeartbeatWorker.heartbeatTime 
							+ " lastId = "
							+ HeartbeatWorker.lastId);

			// Field order must match the server's layout; the constant 2 sits between the token
			// and the interval.
			IPW writer = new IPW();
			// appId
			writer.writeUTF8WithLength(Utils.getAppId(context), 2);
			// channelId
			writer.writeUTF8WithLength(Utils.getChannelId(context), 2);
			// channelUserId
			writer.writeUTF8WithLength(HeartbeatWorker.onlineUser.getChannelUserId(), 2);
			// userName
			writer.writeUTF8WithLength(HeartbeatWorker.onlineUser.getUserName(), 2);
			// token
			writer.writeUTF8WithLength(HeartbeatWorker.onlineUser.getToken(), 2);
			writer.writeU16(2);
			// configHeartBeatTime
			writer.writeU16(HeartbeatWorker.heartbeatTime);
			// lastId
			writer.writeUTF8WithLength(HeartbeatWorker.lastId, 2);

			new ComReq().request(context, writer,
					HeartbeatWorker.serviceId, HeartbeatWorker.commandId,
					new HeartbeatResponseListener());
		} catch (Exception _e) {
			// Failures are only logged; the handler's next tick sends again regardless.
			Log.e(HeartbeatWorker.logTag, "heartbeat failed: " + _e.toString());
			_e.printStackTrace();
		}
	}
}

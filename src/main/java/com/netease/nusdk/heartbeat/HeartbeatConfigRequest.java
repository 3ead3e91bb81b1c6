/*
 * Runs one heartbeat-config fetch on the calling thread. It packs the app id, channel id and
 * current user's channel user id and sends them under the manager's config service and command
 * ids, with HeartbeatConfigListener handling the reply.
 */
package com.netease.nusdk.heartbeat;

import android.util.Log;

import com.netease.nusdk.tasks.OnlineUserStore;
import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

/**
 * 获取心跳间隔时间
 */
final class HeartbeatConfigRequest implements Runnable {

	HeartbeatManager manager;
	
	HeartbeatConfigRequest(HeartbeatManager manager) {
		this.manager = manager;
	}
	
	public final void run() {
		try {
			IPW writer = new IPW();
			writer.writeUTF8WithLength(
					Utils.getAppId(HeartbeatManager.context), 2);
			writer.writeUTF8WithLength(
					Utils.getChannelId(HeartbeatManager.context), 2);
			writer.writeUTF8WithLength(
					OnlineUserStore.getInstance().user.getChannelUserId(), 2);
			new ComReq().request(HeartbeatManager.context,
					writer, HeartbeatManager.configServiceId,
					HeartbeatManager.configCommandId,
					new HeartbeatConfigListener(this));
		} catch (Exception _e) {
			// Any failure, such as no stored user, is only logged; the manager's scheduler runs
			// this again at its next tick.
			Log.e(HeartbeatManager.logTag,
					"Get heartbeat config failed: " + _e.toString());
			_e.printStackTrace();
		}
	}
	
}

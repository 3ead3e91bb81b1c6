/*
 * Copies stored user events into the string table and event chunk builders, allowing one upload at
 * a time. uploaderEventsData sets a static in-flight flag and remembers the highest event id it
 * added. uploaderedFinish has to follow it to clear the flag and, when asked, to delete the stored
 * events using that id. While the flag is set, further calls return false without reading the
 * database.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;

import java.util.ArrayList;

public class StatisticUploader {

	private static boolean isUploadered = false;
	private static long maxActivityActionEventID;
	
	public static synchronized boolean uploaderEventsData(StringTableChunkBuilder stringTableChunk, AppEventChunkBuilder userEventChunk) {
		if (isUploadered) {
			return false;
		}
		maxActivityActionEventID = -1;
		isUploadered = true;
		maxActivityActionEventID = addUserEventChunk(stringTableChunk, userEventChunk);
		// A highest id of 0 or less counts as no events. The flag is then cleared at once so the
		// next call can retry, and the chunks are ended in either case.
		boolean hasEvents = maxActivityActionEventID > 0;
		stringTableChunk.endAddString();
		userEventChunk.endAddUserEvent();
		if (!hasEvents) {
			isUploadered = false;
		}
		return hasEvents;
	}
	
	private static long addUserEventChunk(StringTableChunkBuilder stringTableChunk, AppEventChunkBuilder userEventChunk) {
		long maxId = -1;
		StatisticsDataBaseUtils.APPEventDBData appevent = null;
		ArrayList<StatisticsDataBaseUtils.APPEventDBData> list = StatisticsDataBaseUtils.getUserEventDatas();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			appevent = list.get(i);
			int lastTime = appevent.lasttime;
			int duration = 0;
			if (appevent.eventtype == StatisticDataBaseTableHelper.AppEventTypeAppStart) {
				duration = 0;
			} else {
				// Example: apptime 500 with appStartActivityDur 120 gives a duration of 380; start
				// events always report 0.
				duration = (int) (appevent.apptime - appevent.appStartActivityDur);
			}
			// exception and error events carry the string table index of their error text instead
			if (appevent.eventtype == StatisticDataBaseTableHelper.AppEventTypeException
					|| appevent.eventtype == StatisticDataBaseTableHelper.AppEventTypeIdleError)  {
				lastTime = stringTableChunk.addString(appevent.error);
			}
			userEventChunk.addUserEvent(appevent.eventtype, appevent.deviceId, appevent.appId, appevent.appVersion, appevent.channelId, 
					appevent.userId, appevent.userRoleId, appevent.userLevel, 
					 appevent.networktype, appevent.timestamp, lastTime, duration);
			if (maxId < appevent.id) {
				maxId = appevent.id;
			}
		}
		return maxId;
	}
	
	public static void upLoaderUserDate() {
		APaymentUserEventUploaderCommon.instance().upload();
	}
	
	/**
	 * Passes the id saved by the last uploaderEventsData call, then resets it to -1.
	 */
	public static synchronized void uploaderedFinish(boolean deleteUploaderData) {
		isUploadered = false;
		if (deleteUploaderData) {
			StatisticsDataBaseUtils.deleteUserEvent(maxActivityActionEventID);
		}
		maxActivityActionEventID = -1;
	}

	public static boolean hasEventData() {
		return StatisticsDataBaseUtils.hasEventData();
	}
}

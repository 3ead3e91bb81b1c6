/*
 * Stores, reads and deletes app events through one static StatisticsDataBaseHelper that
 * initDatabaseHelper must create first; before that, insert returns -1, reads return an empty list
 * and deletes do nothing. insertSessionTable combines its arguments with device, app, version,
 * channel and network values into one appevent row. getUserEventDatas copies up to 50 of the
 * oldest rows into APPEventDBData objects, and deleteUserEventById removes every row up to a given
 * _id, so a batch that was read can be removed by passing its highest id. Each operation pairs
 * getWritableDatabase with the helper's counted close, leaving the open count where it started.
 */
package com.netease.npsdk.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;

public class StatisticsDataBaseUtils {

    /**
     * Created once; later initDatabaseHelper calls with another path are ignored.
     */
    private static StatisticsDataBaseHelper mStatisticsDataBaseHelper;

    /**
     * 初始化StatisticsDataBaseHelper
     */
    public static void initDatabaseHelper(String path) {
        if (mStatisticsDataBaseHelper == null) {
            mStatisticsDataBaseHelper = new StatisticsDataBaseHelper(path);
        }
    }

    /**
     * 存一条事件信息
     */

    synchronized static long insertSessionTable(long timeStamp, int eventType, int duration, int lastTime, String error, int appStartActivityDur,
                                                SUserInfo userInfo) {
        // Stays -1 when the helper is missing or any step throws; otherwise holds the row id from
        // SQLiteDatabase.insert, which is itself -1 when the insert fails.
        long result = -1;
        if (mStatisticsDataBaseHelper == null) {
            return result;
        }
        SQLiteDatabase db = null;
        try {
            // A null error is stored as an empty string, not SQL NULL.
            String lastError = error == null ? "" : error;
            ContentValues contentValues = new ContentValues();
            contentValues.put("eventtype", eventType);
            contentValues.put("deviceId", AndroidUtils.getDeviceId());
            contentValues.put("appId", IUtils.getMiddleAppid());
            contentValues.put("appVersion", AndroidUtils.getVersion(AndroidUtils.getApplicationContext()));
            contentValues.put("channelId", IUtils.getMiddleChannelId());
            // A null userInfo throws here; the Throwable catch logs it and the method returns -1.
            contentValues.put("userId", userInfo.userid);
            contentValues.put("userRoleId", userInfo.userRoleId);
            contentValues.put("userLevel", userInfo.userLevel);
            contentValues.put("networktype", AndroidUtils.getNetWorkType());
            contentValues.put("timestamp", timeStamp);
            contentValues.put("duration", duration);
            contentValues.put("lasttime", lastTime);
            contentValues.put("error", lastError);
            contentValues.put("appstartddur", appStartActivityDur);
            db = mStatisticsDataBaseHelper.getWritableDatabase();
            result = db.insert("appevent", null, contentValues);
            LogHelper.log("insert userTable id:" + result + ",  contentValues:" + contentValues.toString());
            AndroidUtils.log("【ChunkBuilder】insert userTable id:" + result + ",  contentValues:" + contentValues.toString());
        } catch (Throwable t) {
            AndroidUtils.log(t);

        } finally {
            // Close only after a successful open, so a failed open does not lower another caller's
            // open count.
            if (db != null) {
                mStatisticsDataBaseHelper.close();
            }
        }
        return result;
    }

    /**
     * 按_id顺序取最多50条事件
     */
    public synchronized static ArrayList<APPEventDBData> getUserEventDatas() {
        Cursor mCursor = null;
        ArrayList<APPEventDBData> events = new ArrayList<APPEventDBData>();
        if (mStatisticsDataBaseHelper == null) {
            return events;
        }
        SQLiteDatabase db = null;
        try {
            db = mStatisticsDataBaseHelper.getWritableDatabase();
            // Ordered by _id ascending with limit "50", so the oldest events come first and at
            // most 50 are returned.
            mCursor = db.query("appevent", StatisticDataBaseTableHelper.user_event_columns, null, null, null, null, "_id", "50");
            if (mCursor.moveToFirst()) {
                while (!mCursor.isAfterLast()) {
                    // Each row is read by position, so this only matches if user_event_columns
                    // lists the columns in the order the constructor expects.
                    APPEventDBData userEvent = new APPEventDBData(mCursor);
                    events.add(userEvent);
                    mCursor.moveToNext();
                }
            }
        } catch (Throwable x) {
            // An error part way through returns the rows already added rather than an empty list.
            AndroidUtils.log(x);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                mStatisticsDataBaseHelper.close();
            }
        }
        return events;
    }

    /**
     * Copies one cursor row into plain fields so the values stay usable after the cursor is
     * closed.
     */
    public static class APPEventDBData {
        public long id = -1;
        public int eventtype;
        public long deviceId;
        public long appId;
        public String appVersion;
        public long channelId;
        public long userId;
        public String userRoleId;
        public String userLevel;
        public int networktype;
        public long timestamp;
        public long apptime;
        public int lasttime;
        public String error;
        public int appStartActivityDur;

        /**
         * Reads positions 0 to 14 from the current cursor row without moving the cursor.
         */
        public APPEventDBData(Cursor mCursor) {
            id = mCursor.getLong(0);
            eventtype = mCursor.getInt(1);
            deviceId = mCursor.getLong(2);
            appId = mCursor.getLong(3);
            appVersion = mCursor.getString(4);
            channelId = mCursor.getLong(5);
            userId = mCursor.getLong(6);
            userRoleId = mCursor.getString(7);
            userLevel = mCursor.getString(8);
            networktype = mCursor.getInt(9);
            timestamp = mCursor.getLong(10);
            apptime = mCursor.getLong(11);
            lasttime = mCursor.getInt(12);
            error = mCursor.getString(13);
            appStartActivityDur = mCursor.getInt(14);
        }
    }

    /**
     * 删除_id小于或者等于该id的所有事件
     */
    synchronized static void deleteUserEventById(long activityid) {
        if (mStatisticsDataBaseHelper == null) {
            return;
        }

        // Negative ids are ignored; for example, 7 deletes every row whose _id is 7 or lower.
        if (activityid < 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mStatisticsDataBaseHelper.getWritableDatabase();
            db.delete("appevent", "_id<=? ",
                    new String[]{String.valueOf(activityid)});
        } catch (Throwable x) {
            AndroidUtils.log(x);
        } finally {
            if (db != null) {
                mStatisticsDataBaseHelper.close();
            }
        }
    }

    /**
     * Closes at once whatever the open count is, unlike the counted close used by the other
     * methods.
     */
    public static void databaseCloseImmediate() {
        if (mStatisticsDataBaseHelper != null) {
            mStatisticsDataBaseHelper.closeImmediate();
        }
    }

    public static void deleteUserEvent(long max_activity_id) {
        deleteUserEventById(max_activity_id);
    }

    /**
     * Fetches up to 50 rows only to test for emptiness; returns false when the helper is missing
     * or the read fails.
     */
    public static synchronized boolean hasEventData() {
        ArrayList<APPEventDBData> data = getUserEventDatas();
        if (data != null && data.size() > 0) {
            return true;
        }
        return false;
    }

}

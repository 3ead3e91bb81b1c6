/*
 * Persists the statistics module's small state: typed get and put helpers over named
 * SharedPreferences files, plus wrappers that fix the key and file for the session key, user info,
 * device and IMSI identifiers, app durations and the last pause and exit events. Events are stored
 * as JSON strings built by infoToJsonString and read back through jsonStringToInfo, and clearing
 * an event writes an empty string so the next read yields null. Activity time is also kept in a
 * 12-byte binary file whose File object is cached in a static field by whichever of
 * getActivtiyTime or putDuration runs first; both are synchronized on the class. Read helpers fall
 * back to their default on error, and the put helpers catch any Throwable, so a failed write is
 * never reported to the caller.
 */
package com.netease.npsdk.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtils {
	
	/**
	 * Preference file names; each wrapper below is tied to one of them, and SHARED_DURATION_NAME
	 * is used both as the preference file for getAppDur and putAppDur and as the name of the
	 * binary duration file.
	 */
	public static final String SHARED_PRE_NAME = "data_s_n";
	public static final String SHARED_LAST_INFO = "data_l_n";
	public static final String SHARED_PAUSE_INFO = "data_p_n";
	public static final String SHARED_USERINFO = "data_u_n";
	public static final String SHARED_DURATION_NAME = "duration_n";
	/**
	 * Set once by the first of getActivtiyTime or putDuration; later calls reuse it even when
	 * given a different parentDir.
	 */
	private static File durationFile = null;
	
	public static void putLongToSharedPreferences(Context context, String key, long value, String prefName, boolean reupload) {
		try {
			SharedPreferences preferences = context
					.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			// -1 doubles as the absent marker, so with reupload false a value is written only when
			// the key is missing or currently holds -1; with reupload true it always overwrites.
			long oldValue = preferences.getLong(key, -1);
			if (reupload || oldValue == -1) {
				// commit() writes synchronously, and its boolean result is ignored.
				preferences.edit().putLong(key, value).commit();
			}
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Removes every key in the named file.
	 */
	public static void SharedPreferencesClear(Context context, String prefName) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			preferences.edit().clear().commit();
		} catch (Throwable e) {}
	}
	
	public static Map<String, ?> SharedPreferencesGetAll(Context context, String prefName) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			return preferences.getAll();
		} catch (Throwable e) {
			// Returns null rather than an empty map when the lookup throws, so callers have to
			// check for it.
			return null;
		}
	}
	
	public static void putIntToSharedPreferences(Context context, String key, int value, String prefName, boolean reupload) {
		try {
			SharedPreferences preferences = context
					.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			// Same -1 absent rule as the long variant, but a failure is printed instead of being
			// swallowed silently.
			int oldValue = preferences.getInt(key, -1);
			if (reupload || oldValue == -1) {
				preferences.edit().putInt(key, value).commit();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void putStringToSharedPreferences(Context context, String key,
			String value, String prefName, boolean reupload) {
		try {
			SharedPreferences preferences = context
					.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			String oldValue = preferences.getString(key, "");
			// An empty stored string counts as unset, so with reupload false a key holding "" (as
			// left by the clear methods) is overwritten, while any other stored value is kept.
			if (reupload || "".equals(oldValue) || oldValue == null) {
				preferences.edit().putString(key, value).commit();
			}
		} catch (Throwable e) {
		}
	}

	public static long getLongFromSharedPreferences(Context context, String key, long defValue, String prefName) {
		try {
			SharedPreferences preferences = context
					.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			// Returns defValue both when the key is missing and when the lookup throws, for
			// example a ClassCastException when the key holds another type.
			return preferences.getLong(key, defValue);
		} catch (Throwable e) {
			return defValue;
		}
	}

	public static int getIntFromSharedPreferences(Context context, String key, int defValue, String prefName) {
		try {
			SharedPreferences preferences = context
					.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			return preferences.getInt(key, defValue);
		} catch (Throwable e) {
			return defValue;
		}
	}

	public static String getStringFromSharedPreferences(Context context,
			String key, String defValue, String prefName) {
		try {
			SharedPreferences preferences = context
					.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			return preferences.getString(key, defValue);
		} catch (Throwable e) {
			return defValue;
		}
	}
	
	public static String getSessionKey(Context context) {
		// Returns null when no session key has ever been stored.
		return getStringFromSharedPreferences(context, "sessionKey", null, SharedPreferencesUtils.SHARED_PRE_NAME);
	}

	public static void putSessionKey(Context context, String sessionKey) {
		putStringToSharedPreferences(context, "sessionKey", sessionKey, SharedPreferencesUtils.SHARED_PRE_NAME, true);
	}

	public static int getFromAppStartActivityTime(Context context) {
		// Reads 0 when nothing has been stored.
		int data = getIntFromSharedPreferences(context, "startAppDur", 0, SharedPreferencesUtils.SHARED_LAST_INFO);
		AndroidUtils.log("###############getAppStartTime = " + data);
		return data;
	}

	public static void putFromAppStartActivityTime(Context context, int data) {
		AndroidUtils.log("###############putAppStartTime = " + data);
		putIntToSharedPreferences(context, "startAppDur", data, SharedPreferencesUtils.SHARED_LAST_INFO, true);
	}
	
	/**
	 * Serialises an event to JSON; userinfo is nested as a JSON string, not an object, and
	 * jsonStringToInfo parses it back the same way. A null userinfo throws NullPointerException,
	 * which is not caught.
	 */
	public static String infoToJsonString(long timestamp, int eventType, int duration, int lasttime, String error, int appStartActivityDur, SUserInfo userinfo) {
		JSONObject object = new JSONObject();
		try {
			object.put("timeStamp", timestamp);
			object.put("type", eventType);
			object.put("duration", duration);
			object.put("lastTime", lasttime);
			object.put("error", error);
			object.put("appStartActivityDur", appStartActivityDur);
			JSONObject userObject = new JSONObject();
			userObject.put("userid", userinfo.userid);
			userObject.put("roleid", userinfo.userRoleId);
			userObject.put("level", userinfo.userLevel);
			object.put("userinfo", userObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	/**
	 * Inverse of infoToJsonString: missing fields fall back to 0 or "", and a missing userinfo
	 * leaves a fresh SUserInfo. Returns null for null input and for text that fails to parse,
	 * including the "" left by the clear methods.
	 */
	public static DataAcquisitionUtils.EventInfo jsonStringToInfo(String infoString) {
		if (infoString == null) {
			return null;
		}
		DataAcquisitionUtils.EventInfo info = null;
		long timestamp = 0;
		int eventType = 0;
		int duration = 0;
		int lastTime = 0;
		String error = "";
		int appStartActivityDur = 0;
		try {
			JSONObject object = new JSONObject(infoString);
			if(object.has("timeStamp")) {
				timestamp = object.getLong("timeStamp");
			}
			if(object.has("type")) {
				eventType = object.getInt("type");
			}
			if(object.has("duration")) {
				duration = object.getInt("duration");
			}
			if(object.has("lastTime")) {
				lastTime = object.getInt("lastTime");
			}
			if(object.has("error")) {
				error = object.getString("error");
			}
			if(object.has("appStartActivityDur")) {
				appStartActivityDur = object.getInt("appStartActivityDur");
			}
			SUserInfo userInfo = new SUserInfo();
			if (object.has("userinfo")) {
				// userinfo was stored as a JSON string, so it is parsed a second time here.
				JSONObject userObject = new JSONObject(object.getString("userinfo"));
				if (userObject.has("userid")) {
					userInfo.userid = userObject.getLong("userid");
				}
				if (userObject.has("roleid")) {
					userInfo.userRoleId = userObject.getString("roleid");
				}
				if (userObject.has("level")) {
					userInfo.userLevel = userObject.getString("level");
				}
			}
			// info is assigned only after every field has parsed; an exception part way through
			// leaves it null.
			info = new DataAcquisitionUtils.EventInfo(timestamp, eventType, duration, lastTime, error, appStartActivityDur, userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void putExitEventInfo(Context context, long timestamp, int eventType, int duration, int lasttime, String error, int appStartActivityDur, SUserInfo userinfo) {
		String exitInfo = infoToJsonString(timestamp, eventType, duration, lasttime, error, appStartActivityDur, userinfo);
		// Overwrites the single saved exit event, so only the latest one is kept.
		putStringToSharedPreferences(context, "exitinfo", exitInfo, SharedPreferencesUtils.SHARED_PRE_NAME, true);
	}
	
	public static void clearExitEvent(Context context) {
		// Writes "" instead of removing the key; getExitEventInfo then returns null because ""
		// fails to parse as JSON.
		putStringToSharedPreferences(context, "exitinfo", "", SharedPreferencesUtils.SHARED_PRE_NAME, true);
	}	
	
	public static DataAcquisitionUtils.EventInfo getExitEventInfo(Context context) {
		String exitInfo = getStringFromSharedPreferences(context, "exitinfo", null, SharedPreferencesUtils.SHARED_PRE_NAME);
		return jsonStringToInfo(exitInfo);
	}
	

	
	public static void putPauseEventInfo(Context context, long timestamp, int eventType, int duration, int lasttime,  String error, int appStartActivityDur, SUserInfo userinfo) {
		String pauseInfo = infoToJsonString(timestamp, eventType, duration, lasttime, error, appStartActivityDur, userinfo);
		// Pause events live in a different file from exit events, so clearing one leaves the other
		// in place.
		putStringToSharedPreferences(context, "pauseinfo", pauseInfo, SharedPreferencesUtils.SHARED_PAUSE_INFO, true);
	}
	
	public static void clearPauseEvent(Context context) {
		putStringToSharedPreferences(context, "pauseinfo", "", SharedPreferencesUtils.SHARED_PAUSE_INFO, true);
	}	
	
	public static DataAcquisitionUtils.EventInfo getPauseEventInfo(Context context) {
		String pauseInfo = getStringFromSharedPreferences(context, "pauseinfo", null, SharedPreferencesUtils.SHARED_PAUSE_INFO);
		return jsonStringToInfo(pauseInfo);
	}
	
	
	
	/**
	 * Reads the 12-byte little-endian record written by putDuration: bytes 0-3 hold activityTime,
	 * bytes 4-7 the low half of saveStamp and bytes 8-11 its high half. A missing file returns a
	 * fresh ActivityTime, and an I/O error is printed and leaves the fields at their defaults.
	 */
	public synchronized static ActivityTime getActivtiyTime(File parentDir) {
		ActivityTime activityTime = new ActivityTime();
		if (durationFile == null) {
			durationFile = new File(parentDir, SHARED_DURATION_NAME);
			// The directory is created only on the first call, when the cached file is set.
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
		}
		if (!durationFile.exists()) {
			return activityTime;
		}
		
		try {
			FileInputStream input = new FileInputStream(durationFile);
			byte[] reads = new byte[12];
			input.read(reads);
			// Example: the bytes 2C 01 00 00 give 0x2C + (0x01 << 8) = 300.
			activityTime.activityTime = ((reads[0] & 0xFF) + ((reads[1] & 0xFF) << 8) + ((reads[2] & 0xFF) << 16) + ((reads[3] & 0xFF) << 24));
			// The top byte is shifted as a long, so a byte of 0x80 or more does not turn low
			// negative before it is added to saveStamp.
			long low = ((reads[4] & 0xFF) + ((reads[5] & 0xFF) << 8) + ((reads[6] & 0xFF) << 16) + ((long)(reads[7] & 0xFF) << 24));
			// The high word is assembled as an int, widened to long and shifted into bits 32-63;
			// adding low then fills bits 0-31.
			activityTime.saveStamp = (long)((reads[8] & 0xFF) + ((reads[9] & 0xFF) << 8) + ((reads[10] & 0xFF) << 16) + ((reads[11] & 0xFF) << 24)) << 32;
			activityTime.saveStamp += low;
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Values above 31536000 are replaced by 0; negative values pass through unchanged.
		if (activityTime.activityTime > 31536000) {
			activityTime.activityTime = 0;
		}
		AndroidUtils.log("###############getActivtiyTime = " + activityTime.activityTime);
		return activityTime;
	}
	
	public static int getLastEventActivityTime(Context context) {
		int time = getIntFromSharedPreferences(context, "lastactiviyTime", 0, SharedPreferencesUtils.SHARED_LAST_INFO);
		AndroidUtils.log("###############getLastEventActivityTime = " + time);
		return time;
	}
	
	public static void putLastEventActivityTime(Context context, int time) {
		AndroidUtils.log("###############putLastEventActivityTime = " + time);
		putIntToSharedPreferences(context, "lastactiviyTime", time, SharedPreferencesUtils.SHARED_LAST_INFO, true);
	}
	
	/**
	 * JSON-in-preferences counterpart of getActivtiyTime; a missing entry or unparsable JSON
	 * leaves the fields at their ActivityTime defaults.
	 */
	public static ActivityTime getAppDur(Context context) {
		ActivityTime data = new ActivityTime();
		String durString = getStringFromSharedPreferences(context, "appDur", null, SharedPreferencesUtils.SHARED_DURATION_NAME);
		if (durString != null) {
			try {
				JSONObject jsonObject = new JSONObject(durString);
				if (jsonObject.has("appdur")) {
					data.activityTime = jsonObject.getInt("appdur");
				}
				if (jsonObject.has("savetime")) {
					data.saveStamp = jsonObject.getLong("savetime");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AndroidUtils.log("###############getAppDur = " + data.activityTime);
		return data;
	}
	
	public static void putAppDur(Context context, ActivityTime data) {
		AndroidUtils.log("###############putAppDur = " + data.activityTime);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appdur", data.activityTime);
			jsonObject.put("savetime", data.saveStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored even when a put above failed, so the saved JSON may lack a field.
		putStringToSharedPreferences(context, "appDur", jsonObject.toString(), SharedPreferencesUtils.SHARED_DURATION_NAME, true);
	}
	
	/**
	 * Writes activityTime and then saveStamp as 12 little-endian bytes, the layout getActivtiyTime
	 * reads, and replaces the whole file on each call. Example: activityTime 300 gives bytes 2C 01
	 * 00 00, and a saveStamp below 2^32 leaves bytes 8-11 at zero.
	 */
	public synchronized static void putDuration(File parentDir, ActivityTime data) {
		AndroidUtils.log("###############putDuration = " + data.activityTime);
		if (durationFile == null) {
			durationFile = new File(parentDir, SHARED_DURATION_NAME);
			// Asks for read permission for all users, not only the owner.
			durationFile.setReadable(true, false);
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
		}
		
		try {
			FileOutputStream write = new FileOutputStream(durationFile);
			byte[] writes = new byte[12];
			writes[0] = (byte)((data.activityTime) & 0xFF);
			writes[1] = (byte)((data.activityTime >>> 8) & 0xFF);
			writes[2] = (byte)((data.activityTime >>> 16) & 0xFF);
			writes[3] = (byte)((data.activityTime >>> 24) & 0xFF);
			writes[4] = (byte)((data.saveStamp) & 0xFF);
			writes[5] = (byte)((data.saveStamp >>> 8) & 0xFF);
			writes[6] = (byte)((data.saveStamp >>> 16) & 0xFF);
			writes[7] = (byte)((data.saveStamp >>> 24) & 0xFF);
			writes[8] = (byte)((data.saveStamp >>> 32) & 0xFF);
			writes[9] = (byte)((data.saveStamp >>> 40) & 0xFF);
			writes[10] = (byte)((data.saveStamp >>> 48) & 0xFF);
			writes[11] = (byte)((data.saveStamp >>> 56) & 0xFF);
			write.write(writes);
			write.flush();
			write.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults when unset: uid 0, roleid "NULL", level "0".
	 */
	public static long getUserid(Context context) {
		return getLongFromSharedPreferences(context, "uid", 0, SharedPreferencesUtils.SHARED_USERINFO);
	}
	
	public static void putUserid(Context context,long userid) {
		putLongToSharedPreferences(context, "uid", userid, SharedPreferencesUtils.SHARED_USERINFO, true);
	}
	
	public static String getUserRoleid(Context context) {
		return getStringFromSharedPreferences(context, "roleid", "NULL", SharedPreferencesUtils.SHARED_USERINFO);
	}
	
	public static void putUserRoleid(Context context, String roleid) {
		putStringToSharedPreferences(context, "roleid", roleid, SharedPreferencesUtils.SHARED_USERINFO, true);
	}
	
	public static String getUserLevel(Context context) {
		return getStringFromSharedPreferences(context, "level", "0", SharedPreferencesUtils.SHARED_USERINFO);
	}
	
	public static void putUserLevel(Context context, String level) {
		putStringToSharedPreferences(context, "level", level, SharedPreferencesUtils.SHARED_USERINFO, true);
	}
	
	public static SUserInfo getUserinfo(Context context) {
		SUserInfo userinfo = new SUserInfo();
		try{
			userinfo.userid = getUserid(context);
			userinfo.userRoleId = getUserRoleid(context);
			userinfo.userLevel = getUserLevel(context);
		}catch(Exception e)
		{
			AndroidUtils.log("getUserinfo:"+e.toString());
		}
		return userinfo;
	}
	
	/**
	 * Writes three keys in turn, each with its own commit; a null userinfo throws
	 * NullPointerException, which is caught and logged.
	 */
	public static void putUserinfo(Context context, SUserInfo userinfo) {
		try{
			SharedPreferencesUtils.putUserid(context, userinfo.userid);
			SharedPreferencesUtils.putUserRoleid(context, userinfo.userRoleId);
			SharedPreferencesUtils.putUserLevel(context, userinfo.userLevel);
		}catch(Exception e)
		{
			AndroidUtils.log("putUserinfo:"+e.toString());
		}
	}
	
	public static String getIMSI(Context context,int imsiIndex) {
		// Keys are suffixed with the slot index, giving "imsi0" and "imsi1"; a slot never stored
		// reads as "".
		return getStringFromSharedPreferences(context, "imsi"+imsiIndex, "", SharedPreferencesUtils.SHARED_PRE_NAME);
	}
	
	public static void putIMSI(Context context, String IMSI, int imsiIndex) {
		putStringToSharedPreferences(context, "imsi"+imsiIndex, IMSI, SharedPreferencesUtils.SHARED_PRE_NAME, true);
	}
	
	public static String getDeviceId(Context context, int imeiIndex) {
		return getStringFromSharedPreferences(context, "deviceid"+imeiIndex, "", SharedPreferencesUtils.SHARED_PRE_NAME);
	}
	
	public static void putDeviceId(Context context, String deviceid, int imeiIndex) {
		putStringToSharedPreferences(context, "deviceid"+imeiIndex, deviceid, SharedPreferencesUtils.SHARED_PRE_NAME, true);
	}
	
	/**
	 * A null reading always counts as a change. Nothing is stored here, so the method keeps
	 * reporting a change until putIMSI saves the new value.
	 */
	public static boolean IsIMSIChange(Context context, String newIMSI, int imsiIndex) {
		if (newIMSI == null) {
			return true;
		}
		String oldIMSI = getIMSI(context, imsiIndex);
		if (!newIMSI.equals(oldIMSI))
			return true;
		else
			return false;
	}
	
	public static boolean IsDeviceIdChange(Context context, String newDeviceId, int imeiIndex) {
		if (newDeviceId == null) {
			return true;
		}
		String oldDeviceId = getDeviceId(context, imeiIndex);
		if (!newDeviceId.equals(oldDeviceId))
			return true;
		else
			return false;
	}
	
	/**
	 * Checks slots 0 and 1, device id before IMSI, and returns true at the first difference, so it
	 * returns false only when all four stored values match the current readings.
	 */
	public static boolean isUploadUserinfoChunk(Context context) {
		for (int i = 0; i < 2; i ++) {
			if (IsDeviceIdChange(context, AndroidUtils.getDeviceId(i), i)
					|| IsIMSIChange(context, AndroidUtils.getIMSI(i), i)) {
				return true;
			}
		}
		return false;
	}
	
	 
	 
}

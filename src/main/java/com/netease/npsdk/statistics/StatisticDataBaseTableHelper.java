/*
 * Names the appevent table, its event type codes and its columns. Each *_INDEX constant gives the
 * position of its column name in user_event_columns, with _id at position 0, so the array order
 * and the index constants have to change together.
 */
package com.netease.npsdk.statistics;

public class StatisticDataBaseTableHelper {

	public static final String APP_EVENT_TABLE_NAME = "appevent";

	
	// the data is begin from 1
	// 应用事件类型：启动1、登录2、登出3、进入后台4、返回前台5、退出游戏(销毁)6、午夜自定义7、非午夜自定义8
	public static final int AppEventTypeAppStart = 1;
	public static final int AppEventTypeAppLOGIN = 2;
	public static final int AppEventTypeAppLOGOUT = 3;
	public static final int AppEventTypeAppPause = 4;
	public static final int AppEventTypeAppResume = 5;
	public static final int AppEventTypeAppExit = 6;
	public static final int AppEventTypeEndOfDay = 7;
	public static final int AppEventTypeBeginOfDay = 8;
	/**
	 * Types 9 and 16 carry error text; StatisticUploader sends the string table index of that text
	 * in place of lasttime.
	 */
	public static final int AppEventTypeException = 9;
	public static final int AppEventTypeIdleError = 16;
	

	public static final String APP_EVENT_TYPE = "eventtype";
	public static final int APP_EVENT_TYPE_INDEX = 1;
	
	/**
	 * Not final, unlike the other column names; it is the first entry of user_event_columns, at
	 * position 0.
	 */
	protected static String ID = "_id";
	
	public static final String APP_EVENT_DEVICEID = "deviceId";
	public static final int APP_EVENT_DEVICEID_INDEX = 2;
	
	public static final String APP_EVENT_APPID = "appId";
	public static final int APP_EVENT_APPID_INDEX = 3;
	
	public static final String APP_EVENT_APPVERSION = "appVersion";
	public static final int APP_EVENT_APPVERSION_INDEX = 4;
	
	public static final String APP_EVENT_CHANNELID = "channelId";
	public static final int APP_EVENT_CHANNELID_INDEX = 5;
	
	public static final String APP_EVENT_USERID = "userId";
	public static final int APP_EVENT_USERID_INDEX =  6;
	
	public static final String APP_EVENT_USERROLEID = "userRoleId";
	public static final int APP_EVENT_USERROLEID_INDEX =  7;
	
	public static final String APP_EVENT_USERLEVEL = "userLevel";
	public static final int APP_EVENT_USERLEVEL_INDEX =  8;
	
	public static final String APP_EVENT_NETWORKTYPE = "networktype";
	public static final int APP_EVENT_NETWORKTYPE_INDEX =  9;
	
	public static final String APP_EVENT_TIME_STAMP = "timestamp";
	public static final int APP_EVENT_TIME_STAMP_INDEX =  10;
	
	public static final String APP_EVENT_DURATION = "duration";
	public static final int APP_EVENT_DURATION_INDEX =  11;
	
	public static final String APP_EVENT_LAST_EVENT_ACTIVITY_TIME = "lasttime";
	public static final int APP_EVENT_LAST_EVENT_ACTIVITY_TIME_INDEX =  12;
	
	public static final String APP_EVENT_THREAD_ERROR = "error";
	public static final int APP_EVENT_THREAD_ERROR_INDEX = 13;
	
	public static final String APP_EVENT_APP_START_DUR = "appstartddur";
	public static final int APP_EVENT_APP_START_DUR_INDEX = 14;
	
	/**
	 * Positions match the _INDEX constants: 1 is eventtype, 2 deviceId, and so on up to 14 for
	 * appstartddur.
	 */
	public static final String[] user_event_columns = 
		{
			  ID
			, APP_EVENT_TYPE
			, APP_EVENT_DEVICEID
			, APP_EVENT_APPID
			, APP_EVENT_APPVERSION
			, APP_EVENT_CHANNELID
			, APP_EVENT_USERID
			, APP_EVENT_USERROLEID
			, APP_EVENT_USERLEVEL
			, APP_EVENT_NETWORKTYPE
			, APP_EVENT_TIME_STAMP
			, APP_EVENT_DURATION
			, APP_EVENT_LAST_EVENT_ACTIVITY_TIME
			, APP_EVENT_THREAD_ERROR
			, APP_EVENT_APP_START_DUR
		};
	
}

/*
 * Static entry point for the host game: every method except getSdkVersion forwards its arguments
 * to the OnlineHelperImpl singleton and returns that call's result, so any state lives in the
 * singleton, not here. The calls fall into three groups: Activity lifecycle hooks, login and
 * logout with a stored login listener, and pay or charge calls that report through
 * NEOnlinePayResultListener. There are two onCreate overloads: the one-argument form sets up the
 * user center, and the form that takes an NEOnlineInitListener runs SDK initialization.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.tasks.OnlineHelperImpl;

import java.util.Map;

public class NEOnlineHelper {
	/**
	 * The extended pay result sent when a channel reports no result.
	 */
	public static final int EXTEND_RESULT_FAIL = 500;


	/**
	 * 用户中心相关
	 */
	public static void onCreate(Activity activity) {
		// Calls initUserCenter only; SDK initialization is done by the onCreate overload that
		// takes an NEOnlineInitListener.
		OnlineHelperImpl.getInstance().initUserCenter(activity);
	}

	public static void onStart(Activity activity) {
		OnlineHelperImpl.getInstance().onActivityStart(activity);
	}

	public static void onStop(Activity activity) {
		OnlineHelperImpl.getInstance().onActivityStop(activity);
	}

	public static void onResume(Activity activity) {
		OnlineHelperImpl.getInstance().onActivityResume(activity);
	}

	public static void onPause(Activity activity) {
		OnlineHelperImpl.getInstance().onActivityPause(activity);
	}

	public static void onRestart(Activity activity) {
		OnlineHelperImpl.getInstance().onActivityRestart(activity);
	}

	public static void onDestroy(Activity activity) {
		OnlineHelperImpl.getInstance().onActivityDestroy(activity);
	}

	public static void exit(Activity activity,
			NEOnlineExitListener neOnlineExitListener) {
		OnlineHelperImpl.getInstance().exit(activity,
				neOnlineExitListener);
	}

	public static void login(Activity activity, Object customParams) {
		OnlineHelperImpl.getInstance().login(activity, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		OnlineHelperImpl.getInstance().logout(activity, customParams);
	}

	public static void setLoginListener(Activity activity,
			NEOnlineLoginListener neOnlineLoginListener) {
		// The activity argument is accepted but not passed on; only the listener reaches the
		// singleton.
		OnlineHelperImpl.getInstance().setLoginListener(neOnlineLoginListener);
	}

	public static boolean isMusicEnabled(Activity activity) {
		// Returns whatever isStubReady reports for this activity.
		return OnlineHelperImpl.getInstance().isStubReady(activity);
	}

	public static void charge(Context context, String roleLevel,
			int roleGold, int serverId, String vip, String roleId,
			NEOnlinePayResultListener listener) {
		// Forwards to payItem with the arguments in the same order they were received.
		OnlineHelperImpl.getInstance().payItem(context, roleLevel, roleGold, serverId, vip, roleId, listener);
	}

	/**
	 * 充值接口
	 */
	public static void pay(Context context, int merchandiseId,
			String serverId, String roleId,
			String cpExpand, int orderCount,String desc, String money, NEOnlinePayResultListener listener) {
		// Arguments are reordered here: roleId and cpExpand are passed before serverId, so this
		// order must follow payUnit's parameter list rather than this method's.
		OnlineHelperImpl.getInstance().payUnit(context, merchandiseId, roleId, cpExpand, serverId,orderCount,desc, money, listener);
	}

	public static void pay(Context context, int merchandiseId,
			String serverId, int orderCount, String roleId,
			String cpExpand, NEOnlinePayResultListener listener) {
		// This overload has no desc or money; it forwards to payUnitCount in the order received.
		OnlineHelperImpl.getInstance().payUnitCount(context, merchandiseId, serverId, orderCount, roleId, cpExpand, listener);
	}

	public static void payExtend(Context context, int cid, String serverId,
			String roleId, String orderId, String cpExpand, String playerScore,
			int orderCount, String desc, String money,
			NEOnlinePayResultListener listener) {
		// This form includes cpExpand and playerScore and goes to payExtended, while the shorter
		// overload below goes to payExtendedUnit.
		OnlineHelperImpl.getInstance().payExtended(context, cid, serverId, roleId,
				orderId, cpExpand, playerScore, orderCount, desc, money, listener);
	}

	public static void payExtend(Context context, int cid, String serverId,
			String roleId, String orderId, int orderCount, String desc, String money,
			NEOnlinePayResultListener listener) {
		OnlineHelperImpl.getInstance().payExtendedUnit(context, cid, serverId, roleId,
				orderId, orderCount, desc, money, listener);
	}

	/**
	 * 设置角色信息
	 */
	public static void setRoleData(Context ctx, String roleId, String serverId,
								   String roleName, String roleLevel, String gameScore) {
		OnlineHelperImpl.getInstance().setRoleData(ctx, roleId, serverId, roleName, roleLevel, gameScore);
	}

	/**
	 * 设置各种数据
	 */
	public static void setData(Context ctx, String key, Object args){
		OnlineHelperImpl.getInstance().setData(ctx, key, args);
	}

	/**
	 * sdk初始化
	 */
	public static void onCreate(Activity activity, NEOnlineInitListener listener) {
		OnlineHelperImpl.getInstance().initSdk(activity, listener);
	}


	public static String extend(Activity act, String msgType, Map mapparams) {
		// The raw Map is handed to expand unchanged, and the String that expand returns is
		// returned as is.
		return OnlineHelperImpl.getInstance().expand(act, msgType, mapparams);
	}

	public static void setPayResultExtendListener(Activity activity,
			NEPayResultExtendListener listener) {
		// An Activity is always a Context, so this cast cannot fail.
		OnlineHelperImpl.getInstance().setPayResultExtendListener((Context) activity, listener);
	}

	public static String getData(Context ctx, String key, Object args) {
		return OnlineHelperImpl.getInstance().getData(ctx, key, args);
	}

	public static String getSdkVersion() {
		// The version is a literal and is not queried from the implementation, so it must be
		// edited here by hand.
		return "2.3.1";
	}

	public static void onActivityResult(Activity activity,
			int requestCode, int resultCode, Intent data) {
		OnlineHelperImpl.getInstance().onActivityResult(activity,
				requestCode, resultCode, data);
	}

	public static void callCommonApi(Context context, String url, String params, NECommonApiListener listener) {
		// The result arrives through NECommonApiListener.onResponse as a code, an error message
		// and a data string.
		OnlineHelperImpl.getInstance().callCommonApi(context, url, params, listener);
	}

}

/*
 * Connects script-side callbacks, identified by integer handles, to the listener-based calls of
 * NEOnlineHelper. init stores the activity and an NEActionCallback, registers the init listener
 * through onCreate, then registers the login listener. SDK results are turned into strings (JSON,
 * a prefixed init message, or the codes 200/500/600) and passed to runGLThreadCallBack. That
 * method queues a Runnable on the action callback, and the Runnable invokes a bridge method found
 * by reflection. All state is static and shared: -1 means no handle, an init result that arrives
 * before its handle is held until setInitListener, and mActivity must be set by init before the
 * other calls.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineExpandListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePaymentListener;
import com.netease.nusdk.helper.NEOnlineRechargeListener;
import com.netease.nusdk.helper.NEOnlineSDKExtendListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.LogLabels;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NELuaAdaper {
	private static final String RESULTE_STR = "result";
	private static final String MESSAGE_STR = "msg";

	/**
	 * Decides which thread runs the script calls; while it is null, runGLThreadCallBack drops
	 * every result.
	 */
	private static NEActionCallback mActionCallback;
	private static Activity mActivity;
	/**
	 * Stays registered across many login, logout and switch events, so its deliveries never
	 * release it.
	 */
	static int mLuaLoginCallBackFunc = -1;
	/**
	 * Only the handle from the latest extend call; each new extend call releases the previous one.
	 */
	private static int mLuaExtenCallBackFunc = -1;
	static int mLuaInitCallbackFunc = -1;
	/**
	 * Holds an init result that arrived before any init handle was set; setInitListener delivers
	 * it once and clears it.
	 */
	static String mInitResponse = null;

	private static final String TAG = "newarning";

	public static void onCreate(Activity activity) {
		NEOnlineHelper.onCreate(activity, new NEOnlineInitListener() {

			@Override
			public void onSuccess(Object msg) {
				// check if need maintenance
				boolean isNeedMainten = false;
				String content = null;
				String jsonMsg = "nil";
				if (msg != null) {
					jsonMsg = msg.toString();
					// The callback argument is parsed as JSON into NEMaintenanceBean; only a
					// dstate of exactly "1" selects the maintenance prefix.
					NEMaintenanceBean bean = com.alibaba.fastjson.JSON.parseObject(jsonMsg, NEMaintenanceBean.class);
					if (bean != null) {
						isNeedMainten = "1".equals(bean.getDstate()) ? true : false;
						content = bean.getDcontent();
					}
				}

				String result = "";
				if (isNeedMainten) {
					// Example: msg {"dstate":"1","dcontent":"x"} gives "onMainten: {...},x"; a
					// null msg gives "onSuccess: nil,nil".
					result = "onMainten: " + jsonMsg + "," + NELuaAdaper.getLuaStr(content);
				} else {
					result = "onSuccess: " + jsonMsg + "," + NELuaAdaper.getLuaStr(content);
				}
				Log.d(TAG, "NELuaAdaper.onCreate:" + result);
				// Init is reported once, so a delivered result also releases the handle; with no
				// handle yet, the result waits in mInitResponse.
				if (NELuaAdaper.mLuaInitCallbackFunc == -1) {
					NELuaAdaper.mInitResponse = result;
				} else {
					NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaInitCallbackFunc, "" + result, true);
				}
			}

			@Override
			public void onLogout(Object arg0) {
			}
		});
	}

	/**
	 * onCreate runs before the login listener is set, and both read the activity and callback
	 * stored here.
	 */
	public static void init(final Activity activity, final NEActionCallback actionCallback) {
		mActivity = activity;
		mActionCallback = actionCallback;
		onCreate(activity);
		NEOnlineHelper.setLoginListener(mActivity, new NEOnlineLoginListener() {
			@Override
			public void onSwitchAccount(NEOnlineUser user, Object msg) {
				JSONObject json = new JSONObject();
				try {
					json.put(RESULTE_STR, "success");
					json.put(MESSAGE_STR, msg != null ? msg.toString() : "nil");

					// getLuaStr turns null or empty fields into "nil", so every key is present
					// with a non-empty value.
					json.put("channelId", getLuaStr(user.getChannelId()));
					json.put("channelUserId", getLuaStr(user.getChannelUserId()));
					json.put("userName", getLuaStr(user.getUserName()));
					json.put("token", getLuaStr(user.getToken()));
					json.put("productCode", getLuaStr(user.getProductCode()));

					json.put("nickname", getLuaStr(user.getNickName()));
					json.put("useravatar", getLuaStr(user.getUserAvatar()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// JSONObject.toString escapes '/' as '\/'; the replace restores values such as
				// avatar URLs, e.g. "a\/b" becomes "a/b".
				String result = json.toString().replace("\\/", "/");
				// releaseFunc is false because the same login handle must receive later events.
				NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, result, false);
			}

			@Override
			public void onLogout(Object msg) {
				JSONObject json = new JSONObject();
				try {
					json.put(RESULTE_STR, "logout");
					json.put(MESSAGE_STR, msg != null ? msg.toString() : "nil");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Payload is {"result":"logout","msg":...}, sent on the shared login handle.
				NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, json.toString(), false);
			}

			@Override
			public void onLoginSuccess(NEOnlineUser user, Object msg) {
				JSONObject json = new JSONObject();
				try {
					json.put(RESULTE_STR, "success");
					json.put(MESSAGE_STR, msg != null ? msg.toString() : "nil");

					json.put("channelId", getLuaStr(user.getChannelId()));
					json.put("channelUserId", getLuaStr(user.getChannelUserId()));
					json.put("userName", getLuaStr(user.getUserName()));
					json.put("token", getLuaStr(user.getToken()));
					json.put("productCode", getLuaStr(user.getProductCode()));

					json.put("nickname", getLuaStr(user.getNickName()));
					json.put("useravatar", getLuaStr(user.getUserAvatar()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = json.toString().replace("\\/", "/");
				NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, result, false);
			}

			@Override
			public void onLoginFailed(String msgStr, Object msg) {
				JSONObject json = new JSONObject();
				try {
					json.put(RESULTE_STR, "fail");
					json.put(MESSAGE_STR, msg != null ? msg.toString() : "nil");
					// The failure text goes under "reason", while "msg" holds the second
					// argument's string form.
					json.put("reason", getLuaStr(msgStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, json.toString(), false);
			}
		});
	}

	/**
	 * Skips -1 so that clearing an unset slot never reaches the bridge.
	 */
	private static void removeLuaFunc(int func) {
		if (func != -1) {
			callCocos2dxLuaJavaBridgeReleaseLuaFunction(func);
		}
	}

	/**
	 * Parameters are final so the Runnable can capture them; the call happens later, on whatever
	 * thread the action callback uses.
	 */
	public static void runGLThreadCallBack(final int mLuaFunc, final String rsp, final boolean releaseFunc) {
		if (mLuaFunc != -1 && mActionCallback != null) {
			mActionCallback.callback(new Runnable() {
				@Override
				public void run() {
					NELuaAdaper.callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(mLuaFunc, rsp);
					if (releaseFunc) {
						// Releasing after the call makes the handle one-shot; callers pass true
						// only for outcomes that happen once.
						callCocos2dxLuaJavaBridgeReleaseLuaFunction(mLuaFunc);
					}
				}
			});
		}
	}

	/**
	 * Example: null or "" gives "nil", and "abc" stays "abc".
	 */
	static String getLuaStr(String str) {
		return (str == null || str.length() <= 0) ? "nil" : str;
	}

	public static void exit(int cancelExit) {
		NEOnlineHelper.exit(mActivity, new NEOnlineExitListener() {

			@Override
			public void onExit(Object arg0) {
			}

			@Override
			public void onCancel(Object arg0) {
			}
		});
	}

	public static void login(String ext) {
		NEOnlineHelper.login(mActivity, ext);
	}

	public static void logout(String ext) {
		NEOnlineHelper.logout(mActivity, ext);
	}

	/**
	 * Releases the old handle before taking the new one; passing -1 just clears the slot.
	 */
	public static void setLoginListener(int mLuaFunc) {
		removeLuaFunc(mLuaLoginCallBackFunc);
		mLuaLoginCallBackFunc = mLuaFunc;
	}

	public static void setInitListener(int mLuaFunc) {
		removeLuaFunc(mLuaInitCallbackFunc);
		mLuaInitCallbackFunc = mLuaFunc;
		// Replays an init result that finished before the script registered; clearing it
		// afterwards stops a second delivery.
		if (mLuaInitCallbackFunc != -1 && mInitResponse != null) {
			NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaInitCallbackFunc, mInitResponse, true);
			mInitResponse = null;
		}
	}

	public static void setPayResultExtendListener(final int mLuaFunc) {
		NEOnlineHelper.setPayResultExtendListener(mActivity, new NEOnlineSDKExtendListener() {
			@Override
			public void onExtendResult(Map<String, Object> map) {
				// Falls back to EXTEND_RESULT_FAIL when the map is null or empty; otherwise the
				// "result" entry is read as an Integer.
				int rspCode = NEOnlineHelper.EXTEND_RESULT_FAIL;
				if (map != null && map.size() > 0) {
					rspCode = (Integer) map.get("result");
				}
				// Sent as a decimal string, and the handle is not released.
				runGLThreadCallBack(mLuaFunc, rspCode + "", false);
			}
		});
	}

	public static boolean isMusicEnabled() {
		return NEOnlineHelper.isMusicEnabled(mActivity);
	}

	/**
	 * Reports 200 on success, 500 on failure and 600 on cancel; each outcome releases the handle,
	 * so the script gets one answer.
	 */
	public static void charge(final String gameOrderId, int gamePrice, int closeTipOfLeftMoney,
			String gameRoleID, String gameRoleName, final int mLuaFunc) {
		NEOnlineHelper.charge(mActivity, gameOrderId, gamePrice, closeTipOfLeftMoney, gameRoleID,
				gameRoleName, new NEOnlineRechargeListener() {

					@Override
					public void onSuccess(Object msg) {
						runGLThreadCallBack(mLuaFunc, "" + 200, true);
					}

					@Override
					public void onFailed(String arg0, Object arg1) {
						runGLThreadCallBack(mLuaFunc, "" + 500, true);
					}

					@Override
					public void onCancel(Object arg0) {
						runGLThreadCallBack(mLuaFunc, "" + 600, true);
					}
				});
	}

	/**
	 * Uses the same 200/500/600 codes and one-shot release as charge.
	 */
	public static void pay(int overTime, String billNo, String context, String goodsATitle, int costMoney,
			String userOrderInfo, String input, final int mLuaFunc) {
		NEOnlineHelper.pay(mActivity, overTime, billNo, context, goodsATitle, costMoney, userOrderInfo, input,
				new NEOnlinePaymentListener() {

					@Override
					public void onSuccess(Object msg) {
						runGLThreadCallBack(mLuaFunc, "" + 200, true);
					}

					@Override
					public void onFailed(String arg0, Object arg1) {
						runGLThreadCallBack(mLuaFunc, "" + 500, true);
					}

					@Override
					public void onCancel(Object arg0) {
						runGLThreadCallBack(mLuaFunc, "" + 600, true);
					}
				});
	}

	/**
	 * Uses the same 200/500/600 codes and one-shot release as charge.
	 */
	public static void payExtend(int payType, String orderId, String gameOrderTitle, String gameRoleID, String goodsPrice,
			String gameServerID, int goodsNum, String goodsTitle, String goodsPeriodDuration,
			final int mLuaFunc) {
		NEOnlineHelper.payExtend(mActivity, payType, orderId, gameRoleID, goodsPrice, gameOrderTitle,
				gameServerID, goodsNum, goodsTitle, goodsPeriodDuration, new NEOnlinePaymentListener() {

					@Override
					public void onSuccess(Object msg) {
						runGLThreadCallBack(mLuaFunc, "" + 200, true);
					}

					@Override
					public void onFailed(String arg0, Object arg1) {
						runGLThreadCallBack(mLuaFunc, "" + 500, true);
					}

					@Override
					public void onCancel(Object arg0) {
						runGLThreadCallBack(mLuaFunc, "" + 600, true);
					}
				});
	}

	public static void setRoleData(String roleId, final String roleName, String level, String zoneId, String zoneName) {
		NEOnlineHelper.setRoleData(mActivity, roleId, roleName, level, zoneId, zoneName);
	}

	/**
	 * These four overloads differ only in the value type passed to NEOnlineHelper.setData.
	 */
	public static void setDataInt(String key, int value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	public static void setDataBoolean(String key, boolean value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	public static void setDataString(String key, String value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	public static void setDataFloat(String key, float value) {
		NEOnlineHelper.setData(mActivity, key, value);
	}

	/**
	 * Builds listeners keyed "callback0" to "callback{params-1}", all sharing mLuaFunc and told
	 * apart by index; with params of 0 or less the map is empty. Returns the helper's string
	 * result directly.
	 */
	public static String extend(String method, int params, int mLuaFunc) {
		removeLuaFunc(mLuaExtenCallBackFunc);
		mLuaExtenCallBackFunc = mLuaFunc;
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < params; ++i) {
			map.put("callback" + i, new SFLuaExpandListener(i, mLuaFunc));
		}
		return NEOnlineHelper.extend(mActivity, method, map);
	}

	/**
	 * Lets one script handle serve several helper callbacks by putting the listener's index first
	 * in each message.
	 */
	private static class SFLuaExpandListener implements NEOnlineExpandListener {
		private int mIndex;
		private int mLuaFunc;

		public SFLuaExpandListener(int index, int luaFunc) {
			mIndex = index;
			mLuaFunc = luaFunc;
		}

		@Override
		public void onCallBack(Map<String, Object> map) {
			String ret = "";
			if (map != null && map.size() > 0) {
				// Each value, or "nil" for null, is followed by '|', in the map's key iteration
				// order; e.g. index 1 with values a and null gives "1|a|nil|".
				for (String str : map.keySet())
					ret += (map.get(str) == null ? "nil" : map.get(str).toString()) + "|";
				ret = mIndex + "|" + ret;
			}
			// A null or empty map sends "" with no index, so the script cannot tell which listener
			// fired.
			runGLThreadCallBack(mLuaFunc, ret, false);
		}
	}

	/**
	 * Loads the bridge class by a name rebuilt from LogLabels bytes through the activity's class
	 * loader and calls its static release method. Any failure, including a null mActivity before
	 * init, is caught and only logged as a warning.
	 */
	static void callCocos2dxLuaJavaBridgeReleaseLuaFunction(int func) {
		try {
			Class<?> cls = mActivity.getClassLoader().loadClass(
					IUtils.bytesToString(LogLabels.BRIDGE_CLASS_NAME));
			java.lang.reflect.Method method = cls.getMethod(
					IUtils.bytesToString(LogLabels.RELEASE_METHOD_NAME), new Class[] { int.class });
			method.invoke(null, new Object[] { func });
		} catch (Exception e) {
			Log.w(TAG,
					IUtils.bytesToString(LogLabels.BRIDGE_CLASS_NAME) + " not found");
		}
	}

	/**
	 * Same reflective lookup as the release helper, but it calls the two-argument (int, String)
	 * method to pass the result string; failures are logged and the result is lost.
	 */
	static void callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(int func, String str) {
		try {
			Class<?> cls = mActivity.getClassLoader().loadClass(
					IUtils.bytesToString(LogLabels.BRIDGE_CLASS_NAME));
			java.lang.reflect.Method method = cls.getMethod(
					IUtils.bytesToString(LogLabels.CALL_METHOD_NAME), new Class[] { int.class,
							String.class });
			method.invoke(null, new Object[] { func, str });
		} catch (Exception e) {
			Log.w(TAG,
					IUtils.bytesToString(LogLabels.BRIDGE_LOG_NAME) + " not found");
		}
	}
}

/*
 * A process-wide singleton that sits between the game and a channel adapter loaded at run time.
 * Many of its public methods log their arguments and post a task Runnable to the activity's UI
 * thread, and those tasks call back into it to reach the adapter. Adapters are found by
 * reflection: a config class named by a label supplies class names through static methods, and
 * each instance (adapter factory, pay extension, init listener, expander, pay result expander) is
 * loaded with its no-argument constructor. It also serves as the channel's login listener,
 * forwarding login, switch and logout events to the game's listener while starting or stopping the
 * heartbeat and sending a login record.
 */
package com.netease.nusdk.tasks;

import static com.netease.nusdk.base.IUtils.bytesToString;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IExpand;
import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.heartbeat.HeartbeatManager;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.usercenter.NeProfileActivity;
import com.netease.nusdk.utils.LogLabels;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Implements the login listener itself so that the channel's user manager can report to it, as
 * UserCenterInitTask registers it; each callback forwards to the game's loginListener when one is
 * set and only logs otherwise.
 */
public class OnlineHelperImpl implements NEOnlineLoginListener {
	/**
	 * Handler.
	 */
	Handler handler = null;

	/**
	 * Log tag.
	 */
	String tag = "NUSDK_NEOnlineHelperImpl";

	/**
	 * The Context.
	 */
	Context context = null;

	/**
	 * The instance.
	 */
	private static OnlineHelperImpl instance;

	/**
	 * Adapter factory.
	 */
	private IAdapterFactory adapterFactory;

	/**
	 * Singleton.
	 * 
	 * @return instance.
	 */
	public synchronized static OnlineHelperImpl getInstance() {
		// Lazily creates the single instance; the method is synchronized, so two threads calling
		// at once still share one object.
		if (instance == null) {
			instance = new OnlineHelperImpl();
		}

		return instance;
	}

	/**
	 * get activity stub.
	 * 
	 * @param ctx
	 *            The Context
	 * @return The IActivityStub implementation.
	 */
	IActivityStub getActivityStub(Context ctx) {
		// Records the context used later by the login callbacks, which read the channel id and the
		// heartbeat manager from it; the field stays null until some call reaches here.
		context = ctx;

		// The factory is loaded by reflection on the first call and reused afterwards.
		final IAdapterFactory factory = getAdapterFactory(ctx);
		return factory.activityStub();
	}

	/**
	 * initialize user center.
	 * 
	 * @param activity
	 *            the Activity.
	 */
	public final void initUserCenter(Activity activity) {
		// From the UI thread runOnUiThread runs the task at once; from any other thread it is
		// queued, so the work runs after this method returns.
		activity.runOnUiThread(new UserCenterInitTask(this, activity));
	}

	/**
	 * Each lifecycle hook wraps the activity in its own task on the UI thread, and tasks posted
	 * from one thread run in the order they were posted.
	 */
	public final void onActivityStart(Activity ctx) {
		ctx.runOnUiThread(new StartTask(this, ctx));
	}

	public final void onActivityResume(Activity ctx) {
		ctx.runOnUiThread(new ResumeTask(this, ctx));
	}

	public final void onActivityPause(Activity ctx) {
		ctx.runOnUiThread(new PauseTask(this, ctx));
	}

	public final void onActivityStop(Activity ctx) {
		ctx.runOnUiThread(new StopTask(this, ctx));
	}

	public final void onActivityRestart(Activity ctx) {
		ctx.runOnUiThread(new RestartTask(this, ctx));
	}

	public final void onActivityDestroy(Activity ctx) {
		ctx.runOnUiThread(new DestroyTask(this, ctx));
	}

	public final void exit(final Activity activity, final NEOnlineExitListener lis) {
		activity.runOnUiThread(new ExitTask(this, activity, lis));
	}

	public final void payItem(Context ctx, final String itemName, final int unitPrice, final int defaultCount,
			String callbackInfo, String callbackUrl, NEOnlinePayResultListener neOnlinePayResultListener) {
		String logText;

		logText = bytesToString(LogLabels.PAY_ITEM) + " itemName = " + ((itemName == null) ? "null" : itemName)
				+ " price = " + unitPrice + " count = " + defaultCount;
		// The order is logged in two warning lines before any work is posted, so the arguments are
		// on record even if the task later fails.
		Log.w(tag, logText);

		logText = bytesToString(LogLabels.PAY_ITEM) + " callBackInfo = "
				+ ((callbackInfo == null) ? "null" : callbackInfo) + " callBackUrl = "
				+ ((callbackUrl == null) ? "null" : callbackUrl);
		Log.w(tag, logText);

		// The PayInfo constructor takes callbackUrl before callbackInfo, the reverse of this
		// method's parameters; ctx must be an Activity, since it is cast to post ChargeTask.
		final PayInfo payInfo = new PayInfo(itemName, unitPrice, defaultCount, callbackUrl, callbackInfo,
				neOnlinePayResultListener);
		((Activity) ctx).runOnUiThread(new ChargeTask(this, ctx, payInfo));
	}

	public final void payUnit(Context ctx, final int unitPrice, final String itemID, final String itemType,
			final String unitName, final int defaultCount, final String callbackInfo, final String callbackUrl,
			final NEOnlinePayResultListener neOnlinePayResultListener) {
		String logText;

		logText = bytesToString(LogLabels.PAY_UNIT) + " price =" + unitPrice + " unitName = "
				+ ((unitName == null) ? "null" : unitName) + " count = " + defaultCount;
		Log.w(tag, logText);

		logText = bytesToString(LogLabels.PAY_UNIT) + " callBackInfo = "
				+ ((callbackInfo == null) ? "null" : callbackInfo) + " callBackUrl = "
				+ ((callbackUrl == null) ? "null" : callbackUrl);
		Log.w(tag, logText);

		// This PayInfo form also carries item id and type, and PayLogTask logs every field before
		// calling the adapter's charger.
		final PayInfo payInfo = new PayInfo(unitName, itemID, itemType, unitPrice, defaultCount, callbackUrl,
				callbackInfo, neOnlinePayResultListener);
		((Activity) ctx).runOnUiThread(new PayLogTask(this, payInfo, ctx));
	}

	public final void payUnitCount(Context ctx, final int unitPrice, final String unitName, final int defaultCount,
			String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener) {

		String logText;

		logText = bytesToString(LogLabels.PAY_UNIT) + " price =" + unitPrice + " unitName = "
				+ ((unitName == null) ? "null" : unitName) + " count = " + defaultCount;
		Log.w(tag, logText);

		logText = bytesToString(LogLabels.PAY_UNIT) + " callBackInfo = "
				+ ((callbackInfo == null) ? "null" : callbackInfo) + " callBackUrl = "
				+ ((callbackUrl == null) ? "null" : callbackUrl);
		Log.w(tag, logText);

		// Same PayInfo form as payItem but sent through PayTask; payExtendedUnit falls back here
		// when no pay extension is configured.
		final PayInfo payInfo = new PayInfo(unitName, unitPrice, defaultCount, callbackUrl, callbackInfo, listener);
		((Activity) ctx).runOnUiThread(new PayTask(this, payInfo, ctx));
	}

	IAdapterFactory getAdapterFactory(Context ctx) {
		// Returns the cached factory if one was loaded; otherwise reads a class name from a static
		// no-argument method on the config class and instantiates that class.
		if (adapterFactory != null) {
			return adapterFactory;
		}

		Class<? extends Object> clazz;
		try {
			// Both the config class and the factory class are loaded through the context's class
			// loader.
			clazz = ctx.getClassLoader().loadClass(bytesToString(LogLabels.CONFIG_CLASS));
			final Method method = clazz.getMethod(bytesToString(LogLabels.ADAPTER_FACTORY_METHOD));
			// invoke(null) works only because the method is static; its result must be a String
			// naming the factory class, or the cast below throws.
			final Object result = method.invoke(null);
			String clazzname = (String) result;
			Log.w(tag, bytesToString(LogLabels.PAY_UNIT) + ": classname = " + clazzname);
			// the comparison result is not used
			clazzname.equalsIgnoreCase(bytesToString(LogLabels.DEFAULT_ADAPTER_FACTORY));
			// The factory is cached only when this line succeeds; any exception in the chain is
			// printed and leaves adapterFactory null, so the next call repeats the whole lookup.
			adapterFactory = (IAdapterFactory) ctx.getClassLoader().loadClass(clazzname).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the lookup failed and nothing was cached.
		return adapterFactory;
	}

	public final void logout(final Activity activity, final Object cp) {
		activity.runOnUiThread(new LogoutTask(this, activity, cp));
	}

	public final void login(final Activity activity, final Object cp) {
		// Login runs through SdkWrapper on the UI thread, with cp passed along as given.
		activity.runOnUiThread(new SdkWrapper(this, activity, cp));
	}

	private NEOnlineLoginListener loginListener;

	public final void setLoginListener(NEOnlineLoginListener lis) {
		// Until a listener is stored, every login callback below is logged and dropped instead of
		// forwarded, and the heartbeat is neither started nor stopped.
		this.loginListener = lis;
		Log.i(tag, OnlineHelperImpl.class.getName() + ".setLoginListener");
		Log.w(tag, bytesToString(LogLabels.SET_LOGIN_LISTENER) + " lis = " + (lis == null ? "null" : lis));
	}

	@Override
	public void onLogout(Object channelLogoutData) {
		// Without a game listener the logout is only logged, and the heartbeat is left as it is.
		if (loginListener != null) {
			Log.w(tag, bytesToString(LogLabels.ON_LOGOUT));
			loginListener.onLogout(channelLogoutData);
			// The heartbeat stops after the game has been told of the logout, using the context
			// saved by getActivityStub.
			HeartbeatManager.getInstance(context).stopHeartbeat();
		} else {
			Log.w(tag, bytesToString(LogLabels.ON_LOGOUT) + bytesToString(LogLabels.NO_LISTENER));
		}
	}

	@Override
	public void onLoginSuccess(NEOnlineUser user, Object cp) {
		if (loginListener != null) {
			Log.w(tag, bytesToString(LogLabels.ON_LOGIN_SUCCESS));
			Log.i(tag, OnlineHelperImpl.class.getName() + ".onLoginSuccess. game will recieve it");

			// When the channel id equals this fixed id, ignoring case, the user goes straight to
			// the game; for any other channel the user info is first fetched through
			// NERequestNplAuth, which is given the game listener and the value 0 here.
			if (Utils.getChannelId(context).equalsIgnoreCase("BC4D6C8AE94230CC")) {
				loginListener.onLoginSuccess(user, cp);
			} else {
				NERequestNplAuth.getNuUserInfo(context, user, cp, loginListener, 0);
			}
			// The heartbeat starts once the hand-off call returns, on either branch.
			HeartbeatManager.getInstance(context).startHeartbeat();
		} else {
			Log.w(tag, bytesToString(LogLabels.ON_LOGIN_SUCCESS) + bytesToString(LogLabels.NO_LISTENER));
		}

		// The login record is sent whether or not a game listener is set, built from the reported
		// user's product code, channel id and channel user id.
		new NELoginRequester().requestLogin(new LoginInfo(user.getProductCode(), user.getChannelId(), user
				.getChannelUserId()));
	}

	@Override
	public void onLoginFailed(String failedMessage, Object cp) {
		// A failure carries no user, so it needs no lookup, heartbeat or login record; it is
		// forwarded only when a listener is set.
		if (loginListener != null) {
			Log.w(tag, bytesToString(LogLabels.ON_LOGIN_FAILED));
			loginListener.onLoginFailed(failedMessage, cp);
		} else {
			Log.w(tag, bytesToString(LogLabels.ON_LOGIN_FAILED) + bytesToString(LogLabels.NO_LISTENER));
		}
	}

	@Override
	public void onSwitchAccount(NEOnlineUser user, Object cp) {
		if (loginListener != null) {
			Log.w(tag, bytesToString(LogLabels.ON_SWITCH_ACCOUNT));
			Log.i(tag, OnlineHelperImpl.class.getName() + ".onSwitchAccount. game will recieve it");

			// Same channel split as onLoginSuccess, but the fixed channel gets onSwitchAccount and
			// NERequestNplAuth gets 1 instead of 0.
			if (Utils.getChannelId(context).equalsIgnoreCase("BC4D6C8AE94230CC")) {
				loginListener.onSwitchAccount(user, cp);
			} else {
				NERequestNplAuth.getNuUserInfo(context, user, cp, loginListener, 1);
			}

			HeartbeatManager.getInstance(context).startHeartbeat();
		} else {
			Log.w(tag, bytesToString(LogLabels.ON_SWITCH_ACCOUNT) + bytesToString(LogLabels.NO_LISTENER));
		}

		// As after a login, the switch sends a login record for the new user even with no game
		// listener.
		new NELoginRequester().requestLogin(new LoginInfo(user.getProductCode(), user.getChannelId(), user
				.getChannelUserId()));
	}

	public final void setRoleData(Context context, final String roleId, final String roleName, final String roleLevel,
			final String zoneId, final String zoneName) {
		String logText;

		logText = bytesToString(LogLabels.SET_ROLE_DATA) + " roleId = " + ((roleId == null) ? "null" : roleId)
				+ " roleName = " + ((roleName == null) ? "null" : roleName) + " roleLevel = "
				+ ((roleLevel == null) ? "null" : roleLevel) + " zoneId = " + ((zoneId == null) ? "null" : zoneId)
				+ " zoneName = " + ((zoneName == null) ? "null" : zoneName);

		Log.w(tag, logText);

		// Role data goes to the adapter's extend() object on the caller's thread, unlike the pay
		// and login calls, which are posted to the UI thread.
		final IAdapterFactory fac = this.getAdapterFactory(context);
		fac.extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	/**
	 * setData.
	 * 
	 * @param context
	 *            The Context.
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
	public final void setData(final Context context, final String key, Object value) {
		String logText;

		logText = bytesToString(LogLabels.SET_DATA) + " key = " + ((key == null) ? "null" : key) + " value = "
				+ ((value == null) ? "null" : value);

		Log.w(tag, logText);

		// check args.
		if (key.equalsIgnoreCase("userCenter")) {
			// For the userCenter key, every channel other than the fixed one opens this SDK's own
			// profile screen and returns, so the adapter never sees the key; the fixed channel
			// passes it on like any other key. key must not be null, since equalsIgnoreCase is
			// called on it.
			if (!Utils.getChannelId(context).equalsIgnoreCase("BC4D6C8AE94230CC")) {
				Intent intent = new Intent(context, NeProfileActivity.class);
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
				return;
			}
		}

		// obtain the factory.
		final IAdapterFactory fac = this.getAdapterFactory(context);
		fac.extend().setData(context, key, value);
	}

	/**
	 * getData.
	 * 
	 * @param context
	 *            The Context.
	 * @param key
	 *            The key arg.
	 * @param value
	 *            The value arg.
	 * @return The result each features support.<br>
	 *         eg: "isUserCenterExist"-"YES". <br>
	 */
	public final String getData(Context context, final String key, Object value) {
		String logText;
		String result;

		logText = LogLabels.GET_DATA + " key = " + ((key == null) ? "null" : key) + " value = "
				+ ((value == null) ? "null" : value);

		Log.w(tag, logText);

		// check args.
		if (key.equalsIgnoreCase("isUserCenterExist")) {
			// isUserCenterExist is answered YES for every channel without asking the adapter; any
			// other key goes to the adapter's getData, and a null key throws.
			result = "YES";
		} else {
			// obtain the factory.
			final IAdapterFactory fac = this.getAdapterFactory(context);
			result = fac.extend().getData(context, key, value);
		}

		return result;
	}

	public final void callCommonApi(Context context, String apiName, String apiArgs,
			NECommonApiListener neCommonApiListener) {
		String logText;

		logText = "callCommonApi: " + "apiName = " + ((apiName == null) ? "null" : apiName) + " apiArgs = "
				+ ((apiArgs == null) ? "null" : apiArgs);
		Log.w(tag, logText);

		final IAdapterFactory fac = this.getAdapterFactory(context);
		fac.extend().callCommonApi(context, apiName, apiArgs, neCommonApiListener);
	}

	/**
	 * check if stub is ready.
	 * 
	 * @param ctx
	 *            The Activity.
	 * @return the stub's answer, or true if it cannot be asked.
	 */
	public final boolean isStubReady(Activity ctx) {
		// Starts as true, so a stub without the ready method, or one whose call throws a caught
		// reflection exception, counts as ready.
		boolean r = true;

		final Activity activity = ctx;
		final Context context = activity;

		// getActivityStub also stores this activity as the saved context used by the login
		// callbacks.
		final IActivityStub stub = getActivityStub(context);
		final Class<? extends Object> clazz = stub.getClass();

		Method method;

		try {
			// The ready method is looked up by name with no parameters on the stub's runtime
			// class.
			method = clazz.getMethod(bytesToString(LogLabels.STUB_READY_METHOD));
			Object result;
			result = method.invoke(stub);
			Log.w(tag, bytesToString(LogLabels.STUB_READY_METHOD) + " r = " + result);
			// The result is unboxed as a Boolean; a null or non-Boolean result throws out of this
			// method, since only the four reflection exceptions are caught.
			r = (Boolean) result;
		} catch (IllegalAccessException e) {
			Log.w(tag, bytesToString(LogLabels.STUB_READY_METHOD) + " e = " + e.toString());
		} catch (IllegalArgumentException e) {
			Log.w(tag, bytesToString(LogLabels.STUB_READY_METHOD) + " e = " + e.toString());
		} catch (InvocationTargetException e) {
			Log.w(tag, bytesToString(LogLabels.STUB_READY_METHOD) + " e = " + e.toString());
		} catch (NoSuchMethodException e) {
			Log.w(tag, bytesToString(LogLabels.STUB_READY_METHOD) + " e = " + e.toString());
		}

		return r;
	}

	public final void payExtended(Context ctx, int unitPrice, String itemId, String itemType, String unitName,
			String itemCode, String itemRemain, int defaultCount, String callbackInfo, String callbackUrl,
			NEOnlinePayResultListener listener) {
		String logText;
		logText = bytesToString(LogLabels.PAY_EXTEND) + " price =" + unitPrice + " unitName = "
				+ ((unitName == null) ? "null" : unitName) + " itemCode = " + ((itemCode == null) ? "null" : itemCode)
				+ " remain = " + ((itemRemain == null) ? "null" : itemRemain) + " count = " + defaultCount;
		Log.w(tag, logText);
		logText = bytesToString(LogLabels.PAY_EXTEND) + " callBackInfo = "
				+ ((callbackInfo == null) ? "null" : callbackInfo) + " callBackUrl = "
				+ ((callbackUrl == null) ? "null" : callbackUrl);
		Log.w(tag, logText);

		final IPayExtend impl = this.getPayExtend(ctx);
		// With no pay extension configured the call falls back to payUnit, which drops itemCode
		// and itemRemain.
		if (impl == null) {
			this.payUnit(ctx, unitPrice, itemId, itemType, unitName, defaultCount, callbackInfo, callbackUrl, listener);
		} else {
			// itemId and itemType are not part of PayExtendInfo, so they are used only on the
			// fallback path.
			final PayExtendInfo extendInfo = new PayExtendInfo(unitPrice, unitName, itemCode, itemRemain, defaultCount,
					callbackUrl, callbackInfo, listener);
			((Activity) ctx).runOnUiThread(new PayExtendTask(this, ctx, extendInfo));
		}
	}

	public final void payExtendedUnit(Context ctx, int unitPrice, String unitName, String itemCode, String itemRemain,
			int defaultCount, String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener) {
		String logText;
		logText = bytesToString(LogLabels.PAY_EXTEND) + " price =" + unitPrice + " unitName = "
				+ ((unitName == null) ? "null" : unitName) + " itemCode = " + ((itemCode == null) ? "null" : itemCode)
				+ " remain = " + ((itemRemain == null) ? "null" : itemRemain) + " count = " + defaultCount;
		Log.w(tag, logText);
		logText = bytesToString(LogLabels.PAY_EXTEND) + " callBackInfo = "
				+ ((callbackInfo == null) ? "null" : callbackInfo) + " callBackUrl = "
				+ ((callbackUrl == null) ? "null" : callbackUrl);
		Log.w(tag, logText);

		final IPayExtend impl = this.getPayExtend(ctx);
		// With no pay extension it falls back to payUnitCount, which carries only price, name,
		// count, callbacks and listener.
		if (impl == null) {
			this.payUnitCount(ctx, unitPrice, unitName, defaultCount, callbackInfo, callbackUrl, listener);
		} else {
			final PayExtendInfo extendInfo = new PayExtendInfo(unitPrice, unitName, itemCode, itemRemain, defaultCount,
					callbackUrl, callbackInfo, listener);
			((Activity) ctx).runOnUiThread(new PayExtendUnitTask(this, ctx, extendInfo));
		}
	}

	/**
	 * Adapter of IPayExtend.
	 */
	private IPayExtend payExtend;

	/**
	 * Get IPayExtend impl.
	 * 
	 * @param ctx
	 *            The Context.
	 * @return the IPayExtend impl, or null if not available.
	 */
	private IPayExtend getPayExtend(Context ctx) {
		// Cached after the first successful load; a failed load leaves the field null, so each
		// later call retries and logs again.
		if (payExtend != null) {
			return payExtend;
		}

		Class<?> adapterFactoryClass;
		try {
			// get the name of IPayExtend impl.
			adapterFactoryClass = ctx.getClassLoader().loadClass(bytesToString(LogLabels.CONFIG_CLASS));
			// Same config class as the adapter factory, but a different static method names the
			// pay extension class.
			final Method method = adapterFactoryClass.getMethod(bytesToString(LogLabels.PAY_EXTEND_METHOD));
			final Object factoryClassName = method.invoke(null);

			// load IPayExtend.
			payExtend = (IPayExtend) ctx.getClassLoader().loadClass((String) factoryClassName).newInstance();
		} catch (Exception e) {
			Log.w(tag, bytesToString(LogLabels.PAY_EXTEND_NOT_FOUND));
		}

		return payExtend;
	}

	/**
	 * Use IPayExtend to pay a item.
	 * 
	 * @param ctx
	 *            The Context.
	 * @param info
	 *            The pay info.
	 */
	protected final void payExtend(Context ctx, PayExtendInfo info) {
		// Any exception is logged, including a null impl, and the payment ends as failed.
		try {
			final IPayExtend impl = this.getPayExtend(ctx);
			impl.payExtend(ctx, info);
		} catch (Exception e) {
			Log.w(tag, bytesToString(LogLabels.PAY_EXTEND_FAILED));
			// The failure callback runs only when the pay info has a listener, and receives the
			// failure label as its message with null as the second argument.
			if (info.payCallback != null) {
				info.payCallback.onFailed(bytesToString(LogLabels.PAY_EXTEND_FAILED), null);
			}
		}
	}

	/**
	 * True once init has been posted: the SDK is set up once per process.
	 */
	private boolean sdkInitialized = false;

	public final void initSdk(Activity ctx, final NEOnlineInitListener lis) {
		// The flag is set as InitTask is posted, not when init completes; a later call queues its
		// reply behind InitTask on the UI thread.
		if (sdkInitialized) {
			// A later caller hears the answer after the first init has run.
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A later caller gets success with an empty second value, whatever the first
					// init reported; lis must not be null.
					lis.onResponse("success", "");
				}
			});
			return;
		}
		sdkInitialized = true;
		ctx.runOnUiThread(new InitTask(this, ctx, lis));
	}

	/**
	 * Initialize listener.
	 */
	private IInitListener initListener;

	/**
	 * Get IInitListener impl.
	 * 
	 * @param ctx
	 *            The Context.
	 * @return IInitListener
	 */
	private IInitListener getInitListener(Context ctx) {
		if (initListener != null) {
			return initListener;
		}

		Class<?> adapterFactoryClass;
		try {
			// get the name of IInitListener impl.
			adapterFactoryClass = ctx.getClassLoader().loadClass(bytesToString(LogLabels.CONFIG_CLASS));
			// The init listener class is named by yet another static method on the config class,
			// loaded and cached in the same way.
			final Method method = adapterFactoryClass.getMethod(bytesToString(LogLabels.INIT_LISTENER_METHOD));
			final Object listenerClassName = method.invoke(null);

			// load IInitListener.
			initListener = (IInitListener) ctx.getClassLoader().loadClass((String) listenerClassName).newInstance();
		} catch (Exception e) {
			Log.w(tag, bytesToString(LogLabels.INIT_LISTENER_METHOD) + " not found");
		}

		return initListener;
	}

	/**
	 * Call the IInitListener.setInitListener.
	 * 
	 * @param ctx
	 *            The Context.
	 * @param lis
	 *            The init listener.
	 * @return true if the listener was passed on.
	 */
	protected final boolean bindInitListener(Context ctx, NEOnlineInitListener lis) {
		boolean ret = false;
		try {
			// getInitListener is called twice, but the second call returns the instance cached by
			// the first.
			if (this.getInitListener(ctx) != null) {
				this.getInitListener(ctx).setInitListener(ctx, lis);
				// ret becomes true only once setInitListener returns normally; a missing listener
				// or an exception from it leaves it false.
				ret = true;
			}
		} catch (Exception e) {
			Log.w(tag, bytesToString(LogLabels.INIT_LISTENER_METHOD) + " not support");
		}
		return ret;
	}

	/**
	 * IExpand instance.
	 */
	private IExpand expander;

	/**
	 * Expand interface.
	 */
	public final String expand(Context ctx, String key, Map params) {
		final IExpand impl = getExpander(ctx);
		// Null when no expander is configured; otherwise whatever the expander returns for the key
		// and params.
		return impl == null ? null : impl.expand(ctx, key, params);
	}

	/**
	 * The channel's IExpand, loaded as the other adapters are; null when none is configured.
	 */
	final IExpand getExpander(Context ctx) {
		if (expander != null) {
			return expander;
		}

		Class<?> adapterFactoryClass;
		try {
			// get the name of IExpand impl.
			adapterFactoryClass = ctx.getClassLoader().loadClass(bytesToString(LogLabels.CONFIG_CLASS));
			final Method method = adapterFactoryClass.getMethod(bytesToString(LogLabels.EXPAND_METHOD));
			final Object factoryClassName = method.invoke(null);

			// load IExpand.
			expander = (IExpand) ctx.getClassLoader().loadClass((String) factoryClassName).newInstance();
		} catch (Exception e) {
			Log.w(tag, bytesToString(LogLabels.EXPAND_METHOD) + " not found");
		}

		return expander;
	}

	private IPayResultExpand payResultExpand;

	/**
	 * Pass the pay result extend listener to the IPayResultExpand impl.
	 * 
	 * @param ctx
	 *            The Context.
	 * @param lis
	 *            The listener.
	 */
	public final void setPayResultExtendListener(Context ctx, NEPayResultExtendListener lis) {
		if (payResultExpand != null) {
			payResultExpand.setPayResultExtendListener(ctx, lis);
		}

		Class<?> adapterFactoryClass;
		try {
			// get the name of IPayResultExpand impl.
			adapterFactoryClass = ctx.getClassLoader().loadClass(bytesToString(LogLabels.CONFIG_CLASS));
			// The pay result extension class is named by its own static method on the config
			// class; if any step fails, the listener is not passed on and only a warning is
			// logged.
			final Method method = adapterFactoryClass.getMethod(bytesToString(LogLabels.PAY_RESULT_EXPAND_METHOD));
			final Object factoryClassName = method.invoke(null);

			// load IPayResultExpand.
			payResultExpand = (IPayResultExpand) ctx.getClassLoader().loadClass((String) factoryClassName).newInstance();
			if (payResultExpand != null) {
				payResultExpand.setPayResultExtendListener(ctx, lis);
			}
		} catch (Exception e) {
			Log.w(tag, bytesToString(LogLabels.PAY_RESULT_EXPAND_METHOD) + " not found");
		}
	}

	public final void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {
		// The request code, result code and intent are handed to ActivityResultTask on the UI
		// thread as received.
		ctx.runOnUiThread(new ActivityResultTask(this, ctx, requestCode, resultCode, data));
	}
}

/*
 * Simulates login. login keeps the caller's custom object and posts message 4 to a static handler
 * on the main looper. That handler shows a dialog whose two buttons report failure or a generated
 * user. logout reports at once. Every result goes through the forwarding callbacks to the listener
 * stored by setUserListener, and results are dropped while no listener is set. setUserListener
 * must therefore be called before login for any result to be seen.
 */
package com.netease.nusdk.sfonline.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

public class UserManagerImpl implements IUserManager, NEOnlineLoginListener {

	/**
	 * Null until setUserListener is called; each forwarding callback checks it and silently drops
	 * the result while it is null.
	 */
	private NEOnlineLoginListener loginListener;
	
	/**
	 * Overwritten by each login call and handed back with the dialog result. If login is called
	 * twice before a choice is made, both dialogs report the newer object.
	 */
	private Object customObject;
	
	@Override
	public void setUserListener(Activity activity, NEOnlineLoginListener listener) {
		this.loginListener = listener;
	}

	@Override
	public void login(Activity activity, Object customParams) {
		customObject = customParams;
		// The shared handler must exist before obtainMessage is called; it is created on first
		// use.
		prepareWaitingHandler();
		// Posting instead of calling showSelectDialog directly puts the dialog on the main looper,
		// even when login runs on another thread.
		waitingHandler.obtainMessage(4, activity).sendToTarget();
	}
	
	private void showSelectDialog(final Activity pa) {
		Activity activity = pa;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Simulate login status:");
		// The positive button reports failure and the negative one reports success.
		builder.setPositiveButton("Fail", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onLoginFailed("Fail", customObject);
			}
		});
		builder.setNegativeButton("Success", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Appending the current milliseconds makes each simulated token differ between
				// logins, for example "demouser" followed by a thirteen-digit count.
				String userToken = "demouser"+System.currentTimeMillis();
				NEOnlineUser user = INEOnlineUserHoloder.createUser(pa, "4FF036A13254EAFE", "demouser", userToken);
				onLoginSuccess(user, customObject);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void logout(Activity activity, Object customParams) {
		// Reports straight away and passes this call's own params, not the object stored by login.
		onLogout(customParams);
	}

	//---------------------------登录结果回调--------------------------------------
	
	@Override
	public void onLogout(Object customParams) {
		if (loginListener != null) {
			loginListener.onLogout(customParams);
		}
	}

	@Override
	public void onLoginSuccess(NEOnlineUser user, Object customParams) {
		if (loginListener != null) {
			loginListener.onLoginSuccess(user, customParams);
		}
	}

	@Override
	public void onLoginFailed(String reason, Object customParams) {
		if (loginListener != null) {
			loginListener.onLoginFailed(reason, customParams);
		}
	}

	@Override
	public void onSwitchAccount(NEOnlineUser user, Object customParams) {
		if (loginListener != null) {
			loginListener.onSwitchAccount(user, customParams);
		}
	}
	
	/**
	 * Shared by every instance and created once; each message carries the activity that called login.
	 */
	public static Handler waitingHandler;
	
	/**
	 * Created lazily on the looper of IUtils.getMainHandler(). Because the field is static, every
	 * later instance reuses the first handler.
	 */
	private void prepareWaitingHandler() {
		if (waitingHandler == null) {
			waitingHandler = new Handler(IUtils.getMainHandler().getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					int msgId = msg.what;
					// message 4 shows the simulated login dialog
					if (msgId == 4) {
						showSelectDialog((Activity) msg.obj);
					}
				}
			};
		}
	}

}

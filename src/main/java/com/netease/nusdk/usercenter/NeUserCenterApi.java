/*
 * Static entry points for user-center server calls. Each builds a request body with IPW and sends
 * it through ComReq with a paired request and response id, then parses the IPR reply in the order
 * the server writes it. init fetches the privacy-policy and user-agreement URLs into static fields
 * on a new thread. editProfileInfo sends the user's identity, token, nickname and avatar. On
 * success it updates the user in OnlineUserStore, shows a toast and finishes the calling activity.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.tasks.OnlineUserStore;
import com.netease.nusdk.utils.Utils;

public class NeUserCenterApi {

	/**
	 * Ids come in request/response pairs, and each pair is passed together to ComReq.request.
	 */
	public static int APP_CONFIG_REQ = 0x0204;
	public static int APP_CONFIG_RESP = 0x0205;
	public static int HEAD_PORTRAIT_REQ = 0x0206;
	public static int HEAD_PORTRAIT_RESP = 0x0207;
	public static int SAVE_USER_REQ = 0x0208;
	public static int SAVE_USER_RESP = 0x0209;
	public static String LANG = "";
	/**
	 * These keep their initial values until init gets a response with state 0, so reading them
	 * earlier gives no URL.
	 */
	public static String USER_AGREEMENT_URL = "";
	public static String PRIVACY_POLICY_URL = "";
	static String TAG = "NUSDK_UserCenterApi";
	
	public static void init(final Context context, final String lang){
		Log.e(TAG, "init: get privacyUrl and agreementUrl.");
		// A new thread lets the caller return at once; the static URL fields are filled later,
		// when the response arrives.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					IPW ipw = new IPW();
					ipw.writeUTF8WithLength(Utils.getAppId(context), 2);
					new ComReq().request(context, ipw, APP_CONFIG_REQ,
							APP_CONFIG_RESP, new IHttpListener() {
						
						@Override
						public void response(boolean result, IPR ipr, String msg) {
							if(result){
								// Reply layout: a u8 state and a 2-byte-length message. With state
								// 0 these are followed by the privacy URL and then the agreement
								// URL, each with a 2-byte length prefix.
								int state = ipr.readU8();
								String errMsg = ipr.readUTF8AsStringWithLength(2);
								if(state == 0){
									PRIVACY_POLICY_URL = ipr.readUTF8AsStringWithLength(2);
									USER_AGREEMENT_URL = ipr.readUTF8AsStringWithLength(2);
									Log.e(TAG, "Get privacyUrl and agreementUrl success: privacyUrl = " + PRIVACY_POLICY_URL + " agreementUrl = " + USER_AGREEMENT_URL);
								} else {
									Log.e(TAG, "Get privacyUrl and agreementUrl failed: state = " + state + " message = " + errMsg);
								}
							} else {
								Log.e(TAG, "Get privacyUrl and agreementUrl failed: result = false.");
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Get privacyUrl and agreementUrl failed: throw exception.");
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Unlike init, the request is started on the calling thread. This method expects a logged-in
	 * user in OnlineUserStore, because the log line below already dereferences that user.
	 */
	public static void editProfileInfo(final Activity context, final String nickname, final String userAvatar){
		Log.e(TAG, "editProfileInfo: " + "appId = " + Utils.getAppId(context) + " channelId = "
				+ Utils.getChannelId(context) + " userId = " + OnlineUserStore.getInstance().user.getChannelUserId()
				+ " nickname  = " + nickname + " userAvatar = " + userAvatar);
		try {
			IPW ipw = new IPW();
			// Field order must match what the server reads: app id, channel id, channel user id,
			// token, nickname, avatar. Each has a 2-byte length prefix.
			ipw.writeUTF8WithLength(Utils.getAppId(context), 2);
			ipw.writeUTF8WithLength(Utils.getChannelId(context), 2);
			ipw.writeUTF8WithLength(OnlineUserStore.getInstance().user.getChannelUserId(), 2);
			ipw.writeUTF8WithLength(OnlineUserStore.getInstance().user.getToken(), 2);
			ipw.writeUTF8WithLength(nickname, 2);
			ipw.writeUTF8WithLength(userAvatar, 2);
			new ComReq().request(context, ipw, SAVE_USER_REQ,
					SAVE_USER_RESP, new IHttpListener() {
				
				@Override
				public void response(boolean result, IPR ipr, String msg) {
					if(result){
						int state = ipr.readU8();
						String errMsg = ipr.readUTF8AsStringWithLength(2);
						if(state == 0){
							Log.e(TAG, "editProfileInfo success: nickname  = " + nickname + " userAvatar = " + userAvatar);
							// The local user is changed only after the server reports state 0, so
							// it never holds values the server rejected.
							OnlineUserStore.getInstance().user.setNickName(nickname);
							OnlineUserStore.getInstance().user.setUserAvatar(userAvatar);
							Toast.makeText(context, ResourceUtils.getString(context,
							"nusdk_toastmsg_save_success"), Toast.LENGTH_SHORT).show();
							// Finishing the passed activity closes the screen that started the
							// save, for example the avatar picker.
							context.finish();
						} else {
							Log.e(TAG, "editProfileInfo failed: state = " + state + " message = " + errMsg);
							// An empty server message gives no toast, while a transport failure
							// below always shows the network-error string.
							if(!TextUtils.isEmpty(errMsg)){
								Toast.makeText(context,errMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Log.e(TAG, "editProfileInfo failed: result = false.");
						Toast.makeText(context, ResourceUtils.getString(context,
								"nusdk_toastmsg_network_error"), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "editProfileInfo failed: throw exception.");
			e.printStackTrace();
		}
	}
}

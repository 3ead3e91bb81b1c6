/*
 * Builds binary requests with IPW, sends each through ComReq with a paired request and response
 * code, and parses the reply from IPR in the IHttpListener callback. doRequestNplAuth and
 * doNucaisNplAuth do their work on a newly started thread, while getNuUserInfo starts its request
 * on the caller's thread. doRequestNplAuth and getNuUserInfo always end by calling the login
 * listener, choosing onLoginSuccess or onSwitchAccount from loginType, whether or not the request
 * succeeded. Both auth methods announce a successful reply with a broadcast that is limited to the
 * app's own package. Reply fields must be read in exactly the order and widths the server writes
 * them, because each read advances the reader.
 */
package com.netease.nusdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NERequestNplAuth {

	/**
	 * Log tag used by every method in this class.
	 */
	static String TAG = "NUSDK_NERequestNplAuth";

	/**
	 * Request and response code pair used only by getNuUserInfo.
	 */
	private static int GET_CAISTICKET_REQ = 0x1CE;
	private static int GET_CAISTICKET_RESP = 0x1CF;

	/**
	 * Request and response code pair used only by doNucaisNplAuth.
	 */
	static int FRIEND_AUTH_REQ = 0x1D4;
	static int FRIEND_AUTH_RESP = 0x1D5;

	/**
	 * Request and response code pair used only by doRequestNplAuth.
	 */
	static int NPL_AUTH_REQ = 0x1D6;
	static int NPL_AUTH_RESP = 0x1D7;

	/**
	 * 在doRequestNplAuth中请求成功或失败都要回调..
	 * 根据loginType进行不同的回调。
	 * @param loginType     0: LoginSuccess, 1: SwitchAccount.
	 */
	public static void doRequestNplAuth(final Context context, final NEOnlineUser user, final Object customParams,
			final boolean isFirstLogin, final NEOnlineLoginListener listener, final int loginType) {
		Log.e(TAG, "doRequestNplAuth>>>");
		// Running on a new thread means the caller returns before the request is even built, so
		// listener callbacks always arrive later.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					IPW pw = new IPW();
					// The payload is five strings, each prefixed with a ULEB128 length, followed
					// by one flag byte. Positions two, three and five are sent empty, and the
					// order is fixed by the protocol.
					pw.writeUTF8WithULEB128Length(user.getChannelUserId()); // ChannelUserId buffer
					pw.writeUTF8WithULEB128Length("");
					pw.writeUTF8WithULEB128Length("");
					pw.writeUTF8WithULEB128Length(user.getToken());               // Token buffer
					pw.writeUTF8WithULEB128Length("");
					// First-login status is sent as a single byte: 1 when isFirstLogin is true,
					// otherwise 0.
					if(isFirstLogin){
						pw.writeU8(1); // 1为首次登录...
					}else{
						pw.writeU8(0); // 0为非首次登录..
					}

					ComReq req = new ComReq();
					req.request(context, pw, NPL_AUTH_REQ, NPL_AUTH_RESP, new IHttpListener() {

						@Override
						public void response(boolean result, IPR reader, String msg) {

							if(result) {
								// The state byte and the message are read before state is checked,
								// because both come first in the reply whether it reports success
								// or failure.
								int state = reader.readU8();
								String message = reader.readUTF8AsStringWithULEB128Length();

								if(state == 0) {
									// Success fields are read in this order: two signed 64-bit
									// ids, two 32-bit ids, then playerInfo and openInfo as
									// ULEB128-length strings.
									long playerId = reader.readI64();
									long openId = reader.readI64();
									int pubId = reader.readI32();
									int launcherId = reader.readI32();
									String playerInfo = reader.readUTF8AsStringWithULEB128Length();
									String openInfo = reader.readUTF8AsStringWithULEB128Length();
									Log.e(TAG, "doRequestNplAuth success: openId = " + openId + " playerId = " + playerId + " pubId = " + pubId + " launcherId = " + launcherId + " playerInfo = " + playerInfo + " openInfo = " + openInfo);
							            // 如果openInfo未解析出昵称或头像，试图从playerInfo中拆解出来
							            String nickName, userAvatar;
							            // optString returns "" for a missing key, so playerInfo is
							            // consulted only when openInfo has neither key. For
							            // example, openInfo {"nickname":"a"} keeps "a" with an
							            // empty avatar and never reads playerInfo. If openInfo is
							            // not valid JSON, the catch clears both values without
							            // trying playerInfo.
							            try {
							                JSONObject jsonObject = new JSONObject(openInfo);
							                nickName = jsonObject.optString("nickname");
							                userAvatar = jsonObject.optString("avatar");
							                if (nickName.isEmpty() && userAvatar.isEmpty()) {
							                    jsonObject = new JSONObject(playerInfo);
							                    nickName = jsonObject.optString("nickname");
							                    userAvatar = jsonObject.optString("avatar");
							                }
							            } catch (JSONException e) {
							                nickName = "";
							                userAvatar = "";
							                e.printStackTrace();
							            }
							            user.setNickName(nickName);
							            user.setUserAvatar(userAvatar);

							            Log.e(TAG, "doRequestNplAuth success: nickName = " + user.getNickName() + " userAvatar = " + user.getUserAvatar());

										// broadcast
										Log.e(TAG, "doRequestNplAuth sendBroadcast.");
										final Intent intent = new Intent();
										// The action is built from the app id and channel id, so a
										// receiver must build the identical string. setPackage
										// restricts delivery to this app's own package.
										intent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
										intent.putExtra("playerId", playerId);
										intent.putExtra("openId", openId);
										intent.putExtra("pubId", pubId);
										intent.putExtra("launcherId", launcherId);
										intent.putExtra("token", user.getToken());
										intent.setPackage(context.getPackageName());
										context.sendBroadcast(intent);

									}else {
										Log.e(TAG, "doRequestNplAuth failed: state = " + state + " message = " + message);
									}
								} else {
									Log.e(TAG, "doRequestNplAuth failed: result = false.");
								}

							// This runs after every response, including a false result or a
							// nonzero state, so login continues even when auth fails. A loginType
							// other than 0 or 1 triggers no callback.
							switch (loginType){
								case 0:
									listener.onLoginSuccess(user, customParams);
									break;
								case 1:
									listener.onSwitchAccount(user, customParams);
									break;

							}
						}
					});

				} catch (final Exception e) {
					Log.e(TAG, "doRequestNplAuth failed: " + e.toString());
					e.printStackTrace();

					// If building or sending the request throws, the listener still gets the
					// callback chosen by loginType, so the caller is not left waiting.
					switch (loginType){
						case 0:
							listener.onLoginSuccess(user, customParams);
							break;
						case 1:
							listener.onSwitchAccount(user, customParams);
							break;

					}
				}
			}
		}).start();
	}

	/**
	 * Takes no listener: the outcome can only be seen through the broadcast or in the log.
	 */
	public static void doNucaisNplAuth(final Context context, final String channelOpenId, final String channelUnionId, final String channelUserId, final String token) {
		Log.e(TAG, "doNucaisNplAuth>>>");
	    new Thread(new Runnable() {

	        @Override
	        public void run() {
	            try {
	            	IPW pw = new IPW();

					// Unlike doRequestNplAuth, these strings use writeUTF8WithLength with argument
					// 2, and the reply is read back with the matching
					// readUTF8AsStringWithLength(2).
					pw.writeUTF8WithLength(channelUserId, 2);
					pw.writeUTF8WithLength(channelOpenId, 2);
					pw.writeUTF8WithLength(channelUnionId, 2);
					pw.writeUTF8WithLength(token, 2);

					ComReq req = new ComReq();
					req.request(context, pw, FRIEND_AUTH_REQ, FRIEND_AUTH_RESP, new IHttpListener() {

						@Override
						public void response(boolean result, IPR reader, String msg) {

							if(result) {
								int state = reader.readU8();
								String message = reader.readUTF8AsStringWithLength(2);

								if(state == 0) {
									long openId = reader.readI64();
									String ticket = reader.readUTF8AsStringWithLength(2);
									// These widths must match the reply layout: three signed
									// 16-bit values are read into ints, then an unsigned 64-bit
									// value is read into a long.
									int channelId = reader.readI16();
									int pubId = reader.readI16();
									int developerId = reader.readI16();
									long playerId = reader.readU64();
									String accToken = reader.readUTF8AsStringWithLength(2);
									String playerTicket = reader.readUTF8AsStringWithLength(2);

									Log.e(TAG, "doNucaisNplAuth success: openId = " + openId + " channelId = " + channelId + " pubId = " + pubId + " developerId = " + developerId + " playerId = " + playerId);

									// broadcast
									Log.e(TAG, "doNucaisNplAuth sendBroadcast.");
									final Intent intent = new Intent();
									// Uses the same action as doRequestNplAuth, so receivers of
									// that action also get this broadcast. This one adds ticket,
									// channelId, developerId, accToken and playerTicket extras.
									intent.setAction("nefriend.nplauth." + Utils.getAppId(context) + "." + Utils.getChannelId(context));
									intent.putExtra("openId", openId);
									intent.putExtra("ticket", ticket);
									intent.putExtra("channelId", channelId);
									intent.putExtra("pubId", pubId);
									intent.putExtra("developerId", developerId);
									intent.putExtra("playerId", playerId);
									intent.putExtra("accToken", accToken);
									intent.putExtra("playerTicket", playerTicket);
									intent.putExtra("token", token);
									intent.setPackage(context.getPackageName());
									context.sendBroadcast(intent);

								}else {
									Log.e(TAG, "doNucaisNplAuth failed: state = " + state + " message = " + message);
								}
							} else {
								Log.e(TAG, "doNucaisNplAuth failed: result = false.");
							}
						}
					});

	            } catch (final Exception e) {
	            	Log.e(TAG, "doNucaisNplAuth failed: throw exception.");
	                e.printStackTrace();
	            }
	        }
	    }).start();
	}

	/**
	 * 获取用户信息
     * @param loginType     0: LoginSuccess, 1: SwitchAccount.
     */
	public static void getNuUserInfo(final Context context, final NEOnlineUser user, final Object customParams,
									 final NEOnlineLoginListener listener, final int loginType) {
		Log.e(TAG, "getNuUserInfo>>>");
		// No thread is started here, so everything up to the request call runs on the caller's
		// thread.
		try {
			IPW pw = new IPW();
			// Five length-prefixed strings, with only the channel user id and the token filled in,
			// followed by two 16-bit fields written as -1.
			pw.writeUTF8WithLength("", 2);
			pw.writeUTF8WithLength(user.getChannelUserId(), 2);
			pw.writeUTF8WithLength("", 2);
			pw.writeUTF8WithLength(user.getToken(), 2);
			pw.writeUTF8WithLength("", 2);
			pw.writeU16(-1);
			pw.writeU16(-1);

			ComReq req = new ComReq();
			req.request(context, pw, GET_CAISTICKET_REQ, GET_CAISTICKET_RESP, new IHttpListener() {

				@Override
				public void response(boolean result, IPR reader, String msg) {
					if(result){
						int state = reader.readU8();
						// In this reply the message follows the state byte only when state is 0.
						// For a nonzero state, nothing else is read.
						if(state == 0){
							String message = reader.readUTF8AsStringWithLength(2);
							long openId = reader.readU64();
							String ticket = reader.readUTF8AsStringWithLength(2);
							int channelId = reader.readU16();
							int pubId = reader.readU16();
							int developerId = reader.readU16();
							// Nickname and avatar are the last two strings of the reply. They
							// overwrite whatever the user object held before, even when they are
							// empty.
							String nickName = reader.readUTF8AsStringWithLength(2);
							String userAvatar = reader.readUTF8AsStringWithLength(2);

							Log.e(TAG, "getNuUserInfo result: msg = " + message + " openId = " + openId + " channelId = " + channelId + " pubId = " + pubId + " developerId = " + developerId + " nickName = " + nickName + " userAvatar = " + userAvatar);


							// 保存用户的昵称和头像
							user.setNickName(nickName);
							user.setUserAvatar(userAvatar);
						}else{
							Log.e(TAG, "getNuUserInfo result failed. state = " + state);
						}
					}else{
						Log.e(TAG, "getNuUserInfo result: ComReq error.");
					}

					// Called for every outcome, as in doRequestNplAuth. A loginType other than 0
					// or 1 calls nothing.
					switch (loginType){
						case 0:
							listener.onLoginSuccess(user, customParams);
							break;
						case 1:
							listener.onSwitchAccount(user, customParams);
							break;
					}
				}
			});

		} catch (final Exception e) {
			Log.e(TAG, "getNuUserInfo result: get auth ticket exception.");
			e.printStackTrace();

			// If building or sending the request throws, the login flow still continues through
			// the same listener callback.
			switch (loginType){
				case 0:
					listener.onLoginSuccess(user, customParams);
					break;
				case 1:
					listener.onSwitchAccount(user, customParams);
					break;
			}
		}
	}
}

package com.netease.nusdk.helper;

/**
 * 登录回调
 *
 */
public interface NEOnlineLoginListener {

	/**
	 * 成功
	 * <p>
	 * 请操作NEOnlineUser对象获取当前已登录的用户id和token等
	 *
	 * @param user
	 *            登录用户
	 */
	public void onLoginSuccess(NEOnlineUser user, Object customParams);
	
	/**
	 * 登出
	 */
	public void onLogout(Object customParams);
	
	/**
	 * 切换账号
	 * <p>
	 * 请操作NEOnlineUser对象获取当前已登录的用户id和token等
	 *
	 * @param user
	 *            登录用户
	 */
	public void onSwitchAccount(NEOnlineUser user, Object customParams);
	
	/**
	 * 失败
	 * <p>
	 * 返回登录失败的描述
	 *
	 * @param message
	 *            服务器返回错误描述
	 */
	public void onLoginFailed(String message, Object customParams);
}

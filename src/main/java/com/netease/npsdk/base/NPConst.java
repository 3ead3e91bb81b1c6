/*
 * Holds process-wide settings: fixed login-type names, result codes and message tags, plus mutable
 * flags and endpoint strings. The endpoint fields stay null until init runs; init reads the server
 * and web environments from NPEnvironment, picks a base host for each, and derives every endpoint
 * by appending a path to one of the two bases.
 */
package com.netease.npsdk.base;

public class NPConst {

	/**
	 * Private and set only by init, so callers reach the payment server through the derived public
	 * endpoints.
	 */
	private static String BASE_URL;

	public static String STATISTIC_URL;
	public static String USER_HELP;
	public static String SELECT_PAY_TYPE;
	public static String NPSDK_VERSION = "1.8.7";

	public static String PUSH_HOST_URL;
	public static String PUSH_TOKEN_URL;

	/**
	 * Mutable flags with defaults, shared by all code in the process that reads or assigns them.
	 */
	public static boolean INIT_SUCCESS = false;
	public static boolean IS_USER_CENTER = true;
	public static boolean IS_EMAIL_LOGIN = true;
	public static boolean IS_CLICK_EMAIL_LOGIN = false;

	/**登录user_center请求参数login_type,默认为空 */
	public static String LOGIN_TYPE_DEFAULT = "";

	public static boolean IS_CCF_VISITOR = false;

	public static boolean IS_PERMISSION = false;

	/* 是否显示浮标 */
	public static boolean IS_SHOW_FLOAT = true;

	/**匿名登录和手机号登录标识 */
	public static final String LOGIN_TYPE_VISITOR = "visitor";
	public static final String LOGIN_TYPE_MOBILE = "mobile";
	public static final String LOGIN_TYPE_EMAIL = "email";
	public static final String LOGIN_TYPE_FACEBOOK = "facebook";
	public static final String LOGIN_TYPE_GOOGLE = "google";
	public static final String LOGIN_TYPE_WECHAT = "wechat";
	public static final String LOGIN_TYPE_MOBILE_PASSWORD = "mobile_pass";

	public static String ACCOUNT_AGENT_POST_URL;
	public static String ACCOUNT_AGENT_GET_URL;

	public static String GET_USER_AVATARS;
	public static String REQUEST_SERVER_URL;

	/**接口请求成功 */
	public static final int COMMON_ERROR_CODE_SUCCESS = 0;
	/**android jar的错误编码 */
	public static final int COMMON_ERROR_CODE_MISSING_PARAMS = 10000;
	/**
	 * Parameter errors sit in the 1000x range, apart from the small generic failure codes 1 and 2.
	 */
	public static final int COMMON_ERROR_CODE_INVALID_PARAMS = 10001;

	/**通用错误码 */
	public static final int COMMON_ERROR_CODE_FAIL_1 = 1;
	public static final int COMMON_ERROR_CODE_FAIL_2 = 2;

	/**user_center登录 */
	public static final int USER_LOGIN_SESSION_EXPIRE = 20100;
	/**
	 * Login errors use the 201xx and 202xx range, and the URS codes below continue it from 20102.
	 */
	public static final int USER_LOGIN_ACCOUNT_FREEZE = 20101;
	public static final int USER_LOGIN_SYSTEM_ERROR = 20200;

	/**
	 * The small code sets from here on reuse 1, 2 and so on, so a value only has meaning together
	 * with the request it is sent with.
	 */
	public static final int UNBIND_PHONE = 1;
	public static final int UNBIND_EMAIL = 2;

	public static final int GET_VERITY_CODE_BY_PHONE = 1;
	public static final int GET_VERITY_CODE_BY_EMAIL = 2;

	public static final int CHECK_CODE_BY_PHONE_REG = 1;
	public static final int CHECK_CODE_BY_PHONE_BIND = 2;
	public static final int CHECK_CODE_BY_PHONE_FIND_PASSWD = 3;
	public static final int CHECK_CODE_BY_EMAIL_BIND = 4;
	public static final int CHECK_CODE_BY_EMAIL_FIND_PASSWD = 5;

	/**urs-bind */
	public static final int URS_LOGIN = 1;
	public static final int URS_BIND = 2;
	public static final int URS_TOKEN_VALIDATION_FAILED = 20102;
	public static final int URER_BIND_ACCOUNT_INEXISTENT = 20103;
	public static final int URER_BIND_ACCOUNT_LOGINED = 20104;
	public static final int URER_BIND_ACCOUNT_BINDED = 20105;

	/**
	 * Payment errors use the 30x00 range.
	 */
	public static final int PAY_WECHAT_PREPAY_FAIL = 30100;
	public static final int PAY_SAVE_ORDERNUM_FAIL = 30200;

	/**
	 * No initializer, so it reads 0 until assigned.
	 */
	public static int SCREEN_ORI;//屏幕方向横竖屏

	public static final String INIT_FAIL = "init_fail";

	public static String BIND_URL;
	public static String REGISTER_URL;
	public static String RESET_PASSWPRD_URL;
	public static String REAL_NAME_URL;
	public static String USER_MANNAGE;

	public static boolean IS_GOOGLE_PAY_SETUP = true;

	public static final String WX_CLOSE = "CLOSE_WX";

	public static final String WX_HOME = "WX_HOME";

	public static final String WX_BIND_SUCCESS = "WX_BIND_SUCCESS";

	public static final String WX_BIND_FAILED = "WX_BIND_FAILED";

	public static final String WX_SILENT_LOGIN_FAILED = "WX_SILENT_LOGIN_FAILED";

	public static final String WX_CHANGE_LOGIN_FAILED = "WX_CHANGE_LOGIN_FAILED";

	public static final String CHANGE_ACCOUNT_SUCCESS = "CHANGE_ACCOUNT_SUCCESS";

	public static final String CCF_VISITOR = "ccf_visitor";

	public static String LANG = "";

	public static final String CANCLE_USERPROTOCOL = "cancle_user_protocol";

	public static String SYNCHROKEY = "12345678";

	public static void init() {
		// The server environment picks the payment API and push hosts.
		NPEnvironment.ServerEnv software = NPEnvironment.getInstance()
				.getServerEnv();
		if (software == NPEnvironment.ServerEnv.FORMAL) {
			BASE_URL = "https://api.pay-service.example/payserver";
			PUSH_HOST_URL = "https://push.pay-service.example";

		} else if (software == NPEnvironment.ServerEnv.QA) {
			BASE_URL = "http://qa.api.pay-service.example/payserver";
			PUSH_HOST_URL = "http://qa.push.pay-service.example";

		} else if (software == NPEnvironment.ServerEnv.DEV) {
			BASE_URL = "http://dev.api.pay-service.example/payserver";
			PUSH_HOST_URL = "http://dev.push.pay-service.example";
		} else {
			BASE_URL = "https://api.pay-service.example/payserver";
			PUSH_HOST_URL = "https://push.pay-service.example";
		}

		// Every endpoint below is one of the two base hosts plus a fixed path, so changing a host
		// in the branches above moves all of them.
		PUSH_TOKEN_URL = PUSH_HOST_URL + "/device/save";
		REQUEST_SERVER_URL = BASE_URL + "/fs/service";
		GET_USER_AVATARS = BASE_URL + "/bs/avatars";
		STATISTIC_URL = BASE_URL + "/statistic";
		ACCOUNT_AGENT_GET_URL = BASE_URL + "/bs/account/get";
		ACCOUNT_AGENT_POST_URL = BASE_URL + "/bs/account/post";

		String ULR_USER_CENTER;
		// The web environment is chosen separately, so server and web hosts can point at different
		// environments.
		NPEnvironment.WebEnv web = NPEnvironment.getInstance().getWebEnv();

		if (web == NPEnvironment.WebEnv.FORMAL) {
			ULR_USER_CENTER = "https://sdk-web.pay-service.example/pass/sdkos";
		} else if (web == NPEnvironment.WebEnv.QA) {
			ULR_USER_CENTER = "http://qa-web.pay-service.example/pass/sdkos";
		} else if (web == NPEnvironment.WebEnv.DEV) {
			ULR_USER_CENTER = "http://192.168.80.29:19102/pass/sdkos";
		} else {
			ULR_USER_CENTER = "http://qa-web.pay-service.example/pass/sdkos";
		}
		// Register and bind share the bare user-center root; the other pages each add their own
		// path.
		REGISTER_URL = ULR_USER_CENTER;
		BIND_URL = ULR_USER_CENTER;
		RESET_PASSWPRD_URL = ULR_USER_CENTER + "/resetpwd";
		REAL_NAME_URL = ULR_USER_CENTER + "/realname";
		USER_MANNAGE = ULR_USER_CENTER + "/manage";
		USER_HELP = ULR_USER_CENTER + "/help";
		SELECT_PAY_TYPE = ULR_USER_CENTER + "/codaPay";
	}
}

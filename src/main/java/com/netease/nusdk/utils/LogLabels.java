/*
 * Holds fixed strings as UTF-8 byte arrays that are built when the class is first loaded. There
 * are short labels named after SDK calls and callbacks, and fully qualified class, method and
 * bridge names. Each constant gets its own array from utf8, and no String field is kept, so
 * readers decode the bytes back to text when they need it.
 */
package com.netease.nusdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Labels kept as UTF-8 bytes and read back through IUtils.bytesToString: log labels, and the
 * names of the adapter config class, its lookup methods and the Lua bridge that are found by
 * reflection.
 */
public final class LogLabels {
    /**
     * The private constructor stops the class from being instantiated, because it only holds
     * constants.
     */
    private LogLabels() {
    }

    /**
     * The charset is fixed to UTF-8, so the stored bytes do not depend on the device's default
     * charset.
     */
    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Static fields are set in declaration order during class initialisation. Each one calls utf8
     * once, so the encoding cost is paid only on first use of the class.
     */
    public static final byte[] ACTIVITY_RESULT = utf8("activityResult");
    public static final byte[] CHARGE = utf8("charge");
    public static final byte[] DESTROY = utf8("destroy");
    public static final byte[] EXIT = utf8("exit");
    public static final byte[] INIT = utf8("init");
    public static final byte[] LOGIN = utf8("login");
    public static final byte[] LOGOUT = utf8("logout");
    public static final byte[] PAUSE = utf8("pause");
    public static final byte[] PAY = utf8("pay");
    public static final byte[] PAY_UNIT = utf8("payUnit");
    public static final byte[] PAY_ITEM = utf8("payItem");
    public static final byte[] PAY_EXTEND = utf8("payExtend");
    public static final byte[] PAY_EXTEND_FAILED = utf8("payExtendFailed");
    public static final byte[] PAY_EXTEND_NOT_FOUND = utf8("payExtendNotFound");
    public static final byte[] RESUME = utf8("resume");
    public static final byte[] START = utf8("start");
    public static final byte[] STOP = utf8("stop");
    public static final byte[] USER_CENTER_INIT = utf8("userCenterInit");
    public static final byte[] SET_LOGIN_LISTENER = utf8("setLoginListener");
    public static final byte[] ON_LOGOUT = utf8("onLogout");
    public static final byte[] ON_LOGIN_SUCCESS = utf8("onLoginSuccess");
    public static final byte[] ON_LOGIN_FAILED = utf8("onLoginFailed");
    public static final byte[] ON_SWITCH_ACCOUNT = utf8("onSwitchAccount");
    public static final byte[] NO_LISTENER = utf8("noListener");
    public static final byte[] SET_ROLE_DATA = utf8("setRoleData");
    public static final byte[] SET_DATA = utf8("setData");
    public static final byte[] GET_DATA = utf8("getData");
    public static final byte[] BRIDGE_LOG_NAME = utf8("bridgeLogName");

    /**
     * A name that does not match a real class or method is not caught when the code is compiled.
     * It shows up only when a lookup by that name runs.
     */
    public static final byte[] CONFIG_CLASS = utf8("com.netease.nusdk.base.NEAdapterConfig");
    public static final byte[] ADAPTER_FACTORY_METHOD = utf8("adapterFactory");
    /**
     * This has the same text as PAY_EXTEND but is a separate array. Changing one does not change
     * the other.
     */
    public static final byte[] PAY_EXTEND_METHOD = utf8("payExtend");
    public static final byte[] INIT_LISTENER_METHOD = utf8("initListener");
    public static final byte[] EXPAND_METHOD = utf8("expand");
    public static final byte[] PAY_RESULT_EXPAND_METHOD = utf8("payResultExpand");
    /**
     * This is the factory class name that readers fall back to, next to the stub readiness method
     * named below.
     */
    public static final byte[] DEFAULT_ADAPTER_FACTORY = utf8("com.netease.nusdk.sfonline.stub.StubAdapterFactory");
    public static final byte[] STUB_READY_METHOD = utf8("isStubReady");
    public static final byte[] BRIDGE_CLASS_NAME = utf8("org.cocos2dx.lib.Cocos2dxLuaJavaBridge");
    public static final byte[] CALL_METHOD_NAME = utf8("callLuaFunctionWithString");
    public static final byte[] RELEASE_METHOD_NAME = utf8("releaseLuaFunction");
}

/*
 * Holds the numeric message codes of the SDK protocol, most in request/response pairs where the
 * response is the request plus one. DEVICE_INFO and ORDER_INFO serve as the chunk tags of the
 * device and order builders. Every value in the table is distinct, so a code names exactly one
 * message.
 */
package com.netease.npsdk.protocol;

public class NPSdkProtocol {
    /**
     * Only the VERSION, APP_CONFIG and WEIXIN_GET_PAY_CONFIG codes are final; the rest are plain
     * static fields, so they can be reassigned at runtime and cannot be used as switch case
     * labels.
     */
    public static final int VERSION_REQ = 113;
    public static final int VERSION_RESP = 114;
    public static int DEVICE_INFO  = 1;
    public static int BASE_INFO = 2;
    /**
     * LOGIN_RESP is 5, two above LOGIN_REQ, because AUTO_LOGIN_REQ takes 4; both requests come
     * before the single response code.
     */
    public static int LOGIN_REQ = 3;
    public static int AUTO_LOGIN_REQ = 4;
    public static int LOGIN_RESP = 5;
    public static int USERNAME_REG_REQ = 6;
    public static int USERNAME_REG_RESP = 7;
    public static int GET_VERIFY_CODE_REQ = 8;
    public static int GET_VERIFY_CODE_RESP = 9;
    /**
     * Numbering jumps from 9 to 16 here; no code in this table uses 10 to 15.
     */
    public static int CHECK_VERIFY_CODE_REQ = 16;
    public static int CHECK_VERIFY_CODE_RESP = 17;
    public static int LOGOUT_REQ = 18;
    public static int LOGOUT_RESP = 19;
    public static int UPDATE_PASSWORD_REQ = 20;
    public static int UPDATE_PASSWORD_RESP = 21;
    public static int UNBIND_REQ = 22;
    public static int UNBIND_RESP = 23;
    public static int THIRD_LOGIN_REQ = 24;
    public static int THIRD_LOGIN_RESP = 25;
    public static int GET_BIND_INFO_REQ = 26;
    public static int GET_BIND_INFO_RESP = 27;
    public static int GET_GAME_SERVICE_INFO_REQ = 28;
    public static int GET_GAME_SERVICE_INFO_RESP = 29;
    public static int ANTI_ADDICTION_QUERY_REQ = 30;
    public static int ANTI_ADDICTION_QUERY_RESP = 31;
    public static int REAL_NAME_REG_REQ = 32;
    public static int REAL_NAME_REG_RESP = 33;
    public static int SUMMIT_ROLE_INFO_REQ = 34;
    public static int SUMMIT_ROLE_INFO_RESP = 35;
    /**
     * ORDER_INFO takes 36 inside the paired run, so the pairs after it start on an odd request
     * code (37/38).
     */
    public static int ORDER_INFO = 36;
    public static int WEIXIN_GET_PREPAYID_REQ = 37;
    public static int WEIXIN_GET_PREPAYID_RESP = 38;
    public static int APLIPAY_GET_ORDERID_REQ = 39;
    public static int APLIPAY_GET_ORDERID_RESP = 40;
    public static int UPPAY_GET_ORDERID_REQ = 41;
    public static int UPPAY_GET_ORDERID_RESP = 42;
    public static int GET_PAY_INFO_REQ = 43;
    public static int GET_PAY_INFO_RESP = 44;
    public static int GET_PAY_RECORD_REQ = 45;
    public static int GET_PAY_RECORD_RESP = 46;
    public static int GET_GIFT_INFO_REQ = 47;
    public static int GET_GIFT_INFO_RESP = 48;
    public static int UPDATE_GIFT_STATE_REQ = 49;
    public static int UPDATE_GIFT_STATE_RESP = 50;
    public static int CHECK_GIFT_CODE_REQ = 51;
    public static int CHECK_GIFT_CODE_RESP = 52;
    public static int GET_CURRENCY_INFO_REQ = 53;
    public static int GET_CURRENCY_INFO_RESP = 54;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_REQ = 55;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_RESP = 56;
    public static int WX_LOGIN_REFRESH_TOKEN_REQ = 57;
    public static int WX_LOGIN_REFRESH_TOKEN_RESP = 58;
    public static int PAY_CURRENCY_REQ = 59;
    public static int PAY_CURRENCY_RESP = 60;
    public static int GET_LOGIN_INFO_REQ = 61;
    public static int GET_LOGIN_INFO_RESP = 62;

    public static int QQ_LOGIN_GET_USERINFO_REQ = 63;
    public static int QQ_LOGIN_GET_USERINFO_RESP = 64;
    public static int GET_CHARGE_CURRENCY_RECORD_REQ = 65;
    public static int GET_CHARGE_CURRENCY_RECORD_RESP = 66;
    public static int GET_CHARGE_WALLET_RECORD_REQ = 67;
    public static int GET_CHARGE_WALLET_RECORD_RESP = 68;
    /**
     * APP_INFO (77) and EXCEPTION_INFO (89) are placed out of numeric order; 89 falls between
     * GET_APP_PAY_INFO_RESP (0x58 = 88) and GET_WALLET_BALANCE_REQ (0x5A = 90).
     */
    public static int APP_INFO = 77;
    public static int EXCEPTION_INFO = 89;
    public static int EVENT_REQ = 69;
    public static int EVENT_RESP = 70;

    public static int GET_GAME_LIST_REQ = 71;
    public static int GET_GAME_LIST_RESP = 72;
    public static int GET_ALL_GIFT_INFO_REQ = 73;
    public static int GET_ALL_GIFT_INFO_RESP = 74;
    public static int GET_INFORMATION_REQ = 75;
    public static int GET_INFORMATION_RESP = 76;

    public static int APP_ORDER_INFO = 78;
    /**
     * From here values are mostly hex: 0x4F and 0x50 are 79 and 80, continuing right after
     * APP_ORDER_INFO (78); 0x55 to 0x58 are 85 to 88.
     */
    public static int GET_INFO_DETAILS_REQ = 0x4F;
    public static int GET_INFO_DETAILS_RESP = 0x50;
    public static int GET_MY_GIFT_INFO_REQ = 0x55;
    public static int GET_MY_GIFT_INFO_RESP = 0x56;
    public static int GET_APP_PAY_INFO_REQ = 0x57;
    public static int GET_APP_PAY_INFO_RESP = 0x58;

    public static int GET_WALLET_BALANCE_REQ = 0x5A;
    public static int GET_WALLET_BALANCE_RESP = 0x5B;

    // 游客注册及登录相关
    public static int QUICK_REG_REQ = 0x5C;
    /**
     * The 0X and 0x prefixes mean the same in Java; 0x5D is 93 and 0x5F is 95.
     */
    public static int QUICK_REG_RESP = 0X5D;
    public static int PHONE_LOGIN_REQ = 0x5E;
    public static int PHONE_LOGIN_RESP = 0X5F;
    /**
     * Codes skip 0x60 (96); BIND is 0x61/0x62 = 97/98 and CERTIFICATION 0x67/0x68 = 103/104.
     */
    public static int BIND_REQ = 0X61;
    public static int BIND_RESP = 0X62;
    public static int CERTIFICATION_REQ = 0X67;
    public static int CERTIFICATION_RESP = 0X68;
    public static int UPDATE_PROFILE_REQ = 0X84;
    public static int UPDATE_PROFILE_RESP = 0X85;

    public static int GOOGLEPAY_VERIFY_REQ = 0x86;
    public static int GOOGLEPAY_VERIFY_RESP = 0x87;

    /**
     * 0x101 is 257, not 101, well above the neighbouring payment codes 0x86 (134) and 0x8A (138).
     */
    public static int SAMSUNG_PAY_VERIFY_REQ = 0x101;
    public static int SAMSUNG_PAY_VERIFY_RESP = 0x102;

    public static int GASH_PAY_REQ = 0x8A;
    public static int GASH_PAY_RESP = 0x8B;

    /**
     * CODA codes run 0x94 to 0x97 (148 to 151) and the account codes below run 0x90 to 0x9D (144
     * to 157), interleaved without overlap.
     */
    public static int CODA_PAY_REQ = 0x94;
    public static int CODA_PAY_RESP =  0x95;
    public static int CODA_PAY_STATUS_REQ = 0x96;
    public static int CODA_PAY_STATUS_RESP = 0x97;

    public static int GET_BOUND_ACCOUNT_REQ = 0x90;
    public static int GET_BOUND_ACCOUNT_RESP = 0x91;
    public static int HAS_BOLTREND_ACCOUNT_REQ = 0x92;
    public static int HAS_BOLTREND_ACCOUNT_RESP = 0x93;
    public static int GET_ACCOUNT_GAMES_REQ = 0x98;
    public static int GET_ACCOUNT_GAMES_RESP = 0x99;
    public static int DELETE_ACCOUNT_REQ = 0x9A;
    public static int DELETE_ACCOUNT_RESP = 0x9B;
    public static int GET_SMS_CODE_REQ = 0x9C;
    public static int GET_SMS_CODE_RESP = 0x9D;

    public static final int APP_CONFIG_REQ = 0x82;
    public static final int APP_CONFIG_RESP = 0x83;

    /**
     * 0X76 and 0X77 are 118 and 119, just above VERSION_RESP (114).
     */
    public static final int WEIXIN_GET_PAY_CONFIG_REQ  = 0X76;
    public static final int WEIXIN_GET_PAY_CONFIG_RESP = 0X77;

    /**
     * 0x601 is 1537 and 0x112 below is 274, far above the other codes; read them as hex when
     * matching them against raw values.
     */
    public static int PUSH_TOKEN_REQ  = 0x601;
    public static int PUSH_TOKEN_RESP  = 0x602;
    public static int PROTOCOL_DISPLAY_REQ = 0x112;
    public static int PROTOCOL_DISPLAY_RESP = 0x113;
}

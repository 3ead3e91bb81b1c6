package jp.co.zenledex.application;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.boltrend.derbyen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "netease_en";
  public static final int VERSION_CODE = 131;
  public static final String VERSION_NAME = "1.3.0";

  public static final boolean ENABLE_APPSFLYER = (boolean)false;

  public static final String HOCKEY_APP_ID = "12345678901234567890123456789012";
}

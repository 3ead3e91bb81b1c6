/*
 * Declares two static native methods whose string values come from native code through JNI.
 */
package jp.co.zenledex.bisque.lib;

public class AppConfigure {

    public static native String getPaymentLicenseKey();
    public static native String getWebViewErrorTemplate();
}

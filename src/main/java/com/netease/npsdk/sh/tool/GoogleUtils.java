/*
 * Shows short toasts for Google Play services and billing errors. Each toast is the localized
 * message followed by the numeric code in parentheses, so a status of 2 adds " (2)".
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.widget.Toast;

import com.netease.nusdk.usercenter.ResourceUtils;

/** Tells the user why Google's services or its store could not be used. */
public class GoogleUtils {
    public static void showServiceErrorToast(Context context, int playServicesStatus) {
        Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_google_service_error") + " (" + playServicesStatus + ")",
                Toast.LENGTH_SHORT).show();
    }

    public static void showPayErrorToast(Context context, int billingResponseCode) {
        Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_google_pay_error") + " (" + billingResponseCode + ")",
                Toast.LENGTH_SHORT).show();
    }
}

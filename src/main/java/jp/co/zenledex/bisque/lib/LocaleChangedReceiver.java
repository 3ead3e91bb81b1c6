/*
 * On any broadcast it receives, kills its own process if BQJNIHelper holds an Activity, and
 * otherwise does nothing.
 */
package jp.co.zenledex.bisque.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocaleChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BQJNIHelper.isInitialized()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}

/*
 * Queues a native callback, identified by a long handle, onto the UI thread of the activity that
 * BQJNIHelper holds.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.util.Log;

public class BQArtilleryJava {
    public boolean invoke(final long _Klass) {
        boolean ret = true;
        Activity acc = BQJNIHelper.getActivity();
        if (acc == null) {
            Log.e("BQArtilleryJava", "NOT initialized!!!");
            ret = false;
        } else {
            acc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 実態は C++ 側にある
                    callbackMethod(_Klass);
                }
            });
        }
        // True means only that the call was queued, because callbackMethod's own boolean result is
        // never returned.
        return ret;
    }

    private native boolean callbackMethod(long _Klass);
}

/*
 * Starts view activities from the Activity held by HandlerJava. execUrlScheme parses the string
 * and fires an ACTION_VIEW intent on the UI thread, while execOpenApplicationDetailsSettings
 * builds a "package:" URI for this app and opens its settings page on the calling thread.
 * Exceptions from starting either activity are swallowed, so a missing handler means nothing
 * happens.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class BQUrlScheme {

    // 特定のURLを開く
    public static void execUrlScheme(final String string) {
        HandlerJava handler = HandlerJava.getInstance();
        final Activity activity = handler.getActivity();
        handler.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(string);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                catch (Exception ex) {}
            }
        });
    }

    // アプリの詳細設定画面を開く
    public static void execOpenApplicationDetailsSettings() {
        HandlerJava handler = HandlerJava.getInstance();
        Activity activity = handler.getActivity();
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(uri);
            activity.startActivity(intent);
        }
        catch (Exception ex) {}
    }

}

/*
 * Reports whether a package is installed by asking the current activity's PackageManager for its
 * application info. Success returns 1, NameNotFoundException returns 0, and a missing activity
 * returns -1.
 */
package jp.co.zenledex.bisque.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public class BQDiag {
    private static final int BQDIAG_RESULT_EXISTSAPP_TRUE = 1;
    private static final int BQDIAG_RESULT_EXISTSAPP_FALSE = 0;
    private static final int BQDIAG_RESULT_EXISTSAPP_UNKNOWN = -1;
    
	/**
	 * 指定した名前のパッケージがインストールされているか確認する
	 * @param pkg_name	パッケージ名
	 * @return			0:存在しない 1:存在する -1:判定不能
	 */
	public static int existsPackage(final String pkg_name) {
		int ret = BQDIAG_RESULT_EXISTSAPP_FALSE;
		
        Context    context = HandlerJava.getInstance().getActivity();
        if (context == null) {
        	return BQDIAG_RESULT_EXISTSAPP_UNKNOWN;
        }
		
		final PackageManager pm = context.getPackageManager();                
		try {
		    // Flags 0 asks for no extra info; only whether the call throws matters.
		    pm.getApplicationInfo(pkg_name, 0);
		    ret = BQDIAG_RESULT_EXISTSAPP_TRUE;
		} catch (PackageManager.NameNotFoundException e) {
        	ret = BQDIAG_RESULT_EXISTSAPP_FALSE;
        }

		return ret;
	}
}

/*
 * Shows toasts from plain int codes. initialize stores a Handler and a DRToast for the given
 * activity. showMessage converts the ints to enums and posts the display to that handler's thread.
 * Calls made before initialize are dropped silently.
 */
package jp.co.zenledex.bisque.lib.gluecocos;

import android.app.Activity;
import android.os.Handler;

public class DRToastManager {
	/**
	 * m_instance;
	 */
	private static DRToastManager m_instance = null;
	
	/**
	 * member variables
	 */
	private Handler m_handler = null;
	private DRToast m_toast = null;
	
	
	/**
	 * initialize
	 */
	public static void initialize(Activity context, Handler handler) {
		// Each call replaces the previous instance, so the most recent activity and handler win.
		m_instance = new DRToastManager();
		
		m_instance.m_handler = handler;
		m_instance.m_toast = new DRToast(context);
	}
	
	
	/**
	 * show message
	 */
	public static void showMessage(final String message, final int anchor, final int time) {
		if (m_instance == null) {
			return;
		}
		
		final DRToast.ANCHOR_POS anchorPos = DRToast.ANCHOR_POS.toEnum(anchor);
		final DRToast.SHOW_TIME showTime = DRToast.SHOW_TIME.toEnum(time);
		
		// Posting lets callers on any thread show a toast on the handler's thread. The runnable
		// reads m_instance when it runs, so a re-initialize in between uses the new toast.
		m_instance.m_handler.post(new Runnable() {
			
			@Override
			public void run() {
				m_instance.m_toast.showMessage(message, anchorPos, showTime);
			}
		});
	}
}

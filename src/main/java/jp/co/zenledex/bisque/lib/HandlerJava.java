/*
 * Keeps the Activity, a UI-thread Handler and a GLSurfaceView so other code can post work to the
 * UI or GL thread, or run work on the UI thread and wait for it. initialize must run before
 * getInstance returns non-null, and each call replaces all three references. The enable methods
 * let callers check that a target exists before posting.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HandlerJava {

	private static HandlerJava m_instance = null;
	private Activity m_activity = null;
	private Handler m_handler = null;
	private GLSurfaceView m_surfaceview = null;

	public static void initialize(Activity activity, Handler handler, GLSurfaceView surfaceview) {
		HandlerJava.m_instance = new HandlerJava();
		HandlerJava.m_instance.m_handler = handler;
		HandlerJava.m_instance.m_activity = activity;
		HandlerJava.m_instance.m_surfaceview = surfaceview;
	}

	public static HandlerJava getInstance() {
		return HandlerJava.m_instance;
	}

	public boolean enableRunOnGLThread() {
		return (null != m_surfaceview);
	}

	public void runOnGLThread(Runnable pRunnable) {
		m_surfaceview.queueEvent(pRunnable);
	}

	public boolean enableRunOnUIThread() {
		return (null != m_handler);
	}

	public void runOnUIThread(Runnable pRunnable) {
		m_handler.post(pRunnable);
	}

	/**
	 * Returns true only if the runnable finished within maxWaitTime milliseconds; on timeout or
	 * interruption it returns false while the runnable may still run later. Called on the
	 * Handler's own thread it waits the full time, since the posted work cannot start until the
	 * caller returns.
	 */
	public boolean invokeAndWaitOnUIThread(Runnable pRunnable, int maxWaitTime)
	{
		AwaitInvoker invoker = new AwaitInvoker();
		return invoker.invokeAndWait(m_handler, pRunnable, maxWaitTime);
	}

	public Activity getActivity() {
		return m_activity;
	}

	public GLSurfaceView getGLSurfaceView() {
		return m_surfaceview;
	}


	private final class AwaitInvoker implements Runnable
	{
		private Runnable m_runnable = null;
		private CountDownLatch m_signal = null;

		@Override
		public void run() {
			try {
				m_runnable.run();
			} finally {
				m_signal.countDown();
			}
		}

		public boolean invokeAndWait(Handler handler, Runnable runnable, int maxWaitTime)
		{
			m_runnable = runnable;
			m_signal = new CountDownLatch(1);
			handler.post(this);

			boolean succeeded = false;
			try {
				succeeded =  m_signal.await(maxWaitTime, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			return succeeded;
		}
	};
}

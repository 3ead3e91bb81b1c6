/*
 * Bridges native code to an Android background worker. start hands a uuid to
 * DRBackgroundTaskIntentService, which calls task, and so the native task callback, on its worker
 * thread. When that returns, the service sends a local finish broadcast, and the receiver
 * registered by initialize turns it into finish for the same uuid. initialize does nothing until
 * BQJNIHelper reports it is initialized. Without a successful initialize, tasks still run but
 * their finish is never delivered. finalization unregisters the receiver and drops the singleton,
 * so a later initialize registers a fresh one.
 */
package jp.co.zenledex.bisque.lib.gluecocos;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import jp.co.zenledex.bisque.lib.BQJNIHelper;
import jp.co.zenledex.bisque.lib.HandlerJava;

public class DRBackgroundTaskHelper {
	/**
	 * Guards initInternal so that repeated initialize calls register the receiver only once.
	 */
	private boolean							mInitialized;
	private static DRBackgroundTaskHelper	mInstance = null;

	private IntentFilter         mBackgroundTaskIntentFilter;
	private DRBackgroundTaskReceiver mBackgroundTaskReceiver;

	private DRBackgroundTaskHelper() {
		mInitialized  = false;
	}

	public static DRBackgroundTaskHelper getInstance() {
		if (mInstance == null) {
			mInstance = new DRBackgroundTaskHelper();
		}
		return mInstance;
	}

	public static boolean initialize() {
		if (!BQJNIHelper.isInitialized()) {
			return false;
		}
		return getInstance().initInternal();
	}

	/**
	 * Needs the activity from HandlerJava to exist, since it supplies the LocalBroadcastManager
	 * context. Repeated calls return true without registering again.
	 */
	private boolean initInternal() {
		if (!mInitialized) {
			mBackgroundTaskIntentFilter = new IntentFilter(DRBackgroundTaskIntentService.BROADCAST_BGTASK);
			mBackgroundTaskReceiver = new DRBackgroundTaskReceiver();
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBackgroundTaskReceiver, mBackgroundTaskIntentFilter);
			mInitialized = true;
		}
		return true;
	}

	/**
	 * Unregisters the receiver of initInternal and drops the singleton reference.
	 */
	public static void finalization() {
		if (mInstance != null) {
			if (mInstance.mBackgroundTaskReceiver != null) {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mInstance.mBackgroundTaskReceiver);
			}
			mInstance = null;
		}
	}

	/**
	 * Returns whatever startAction returns, which is always true; the task itself runs later on
	 * the service's worker thread.
	 */
	public static boolean start(String uuid) {
		return DRBackgroundTaskIntentService.startAction(getActivity(), uuid);
	}

	private static Activity getActivity() {
		return HandlerJava.getInstance().getActivity();
	}

	/**
	 * Called by the service on its worker thread; the native callback runs there and must return
	 * before the finish broadcast is sent.
	 */
	public static void task(String uuid) {
		nativeCallbackFuncForTask(uuid);
	}

	public static void finish(String uuid) {
		nativeCallbackFuncForFinish(uuid);
	}

	// callback functions from Java to C++
	private static native void nativeCallbackFuncForTask(String uuid);
	private static native void nativeCallbackFuncForFinish(String uuid);
}

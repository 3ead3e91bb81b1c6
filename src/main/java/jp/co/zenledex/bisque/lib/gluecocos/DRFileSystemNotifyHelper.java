/*
 * Watches file system paths on behalf of native code. setPath creates a FileObserver per path,
 * starts it and stores it in a map keyed by path; unsetPath removes it and stops it. Each observer
 * reports only create and delete events, sending the fixed name NOTIFY_UPDATE with the watched
 * path to native code, not the changed entry's name. initialize must succeed before setPath or
 * unsetPath, because the map is built there. finalization stops every observer and drops the
 * singleton.
 */
package jp.co.zenledex.bisque.lib.gluecocos;

import android.os.FileObserver;

import java.util.HashMap;

import jp.co.zenledex.bisque.lib.BQJNIHelper;

public class DRFileSystemNotifyHelper {
	private boolean							mInitialized;
	private static DRFileSystemNotifyHelper	mInstance = null;

	/**
	 * Keys are exact path strings, so "/a" and "/a/" count as two separate watches. The map also
	 * keeps each observer referenced, since a FileObserver stops sending events once it is garbage
	 * collected.
	 */
	private static HashMap<String, DRFileSystemNotify> mInstMap;

	private DRFileSystemNotifyHelper() {
		mInitialized  = false;
	}

	public static DRFileSystemNotifyHelper getInstance() {
		if (mInstance == null) {
			mInstance = new DRFileSystemNotifyHelper();
		}
		return mInstance;
	}

	public static boolean initialize() {
		if (!BQJNIHelper.isInitialized()) {
			return false;
		}
		return getInstance().initInternal();
	}

	private boolean initInternal() {
		if (!mInitialized) {
			mInstMap = new HashMap<String, DRFileSystemNotify>();
			mInitialized = true;
		}
		return true;
	}

	/**
	 * Stops every observer, then clears the map.
	 */
	public static void finalization() {
		if (mInstance != null) {
			for (DRFileSystemNotify fsNotify : mInstMap.values()) {
				fsNotify.stopWatching();
			}
			mInstMap.clear();
			mInstance = null;
		}
	}

	/**
	 * A path that is already watched returns false and keeps its existing observer; duplicates
	 * never replace it.
	 */
	public static boolean setPath(String path) {
		if (!mInstMap.containsKey(path)) {
			return getInstance().setPathInternal(path);
		} else {
			return false;
		}
	}

	private boolean setPathInternal(String path) {
		DRFileSystemNotify fsNotify = new DRFileSystemNotify(path);
		fsNotify.startWatching();
		mInstMap.put(path, fsNotify);
		return true;
	}

	/**
	 * An unknown path is a no-op.
	 */
	public static void unsetPath(String path) {
		DRFileSystemNotify fsNotify = mInstMap.remove(path);
		if (fsNotify != null) {
			fsNotify.stopWatching();
		}
	}

	// callback functions from Java to C++
	private static native void nativeCallbackFuncForReceiveNotify(String eventName, String path);

	private static class DRFileSystemNotify extends FileObserver {
		private static final String NOTIFY_UPDATE	= "NOTIFY_UPDATE";

		private String	monitoredPath;

		/**
		 * Observes all events; onEvent does the filtering.
		 */
		public DRFileSystemNotify(String path) {
			super(path);
			monitoredPath = path;
		}

		public DRFileSystemNotify(String path, int mask) {
			super(path, mask);
			monitoredPath = path;
		}

		@Override
		public void onEvent(int event, String path) {
			String eventString;
			eventString = "NOTIFY_UPDATE";

			// Flag bits such as IS_DIR (a subdirectory) are masked off before the comparison.
			int action = event & FileObserver.ALL_EVENTS;
			// Only create and delete pass. Modify, move and attribute changes are ignored, and a
			// new subdirectory still counts as a create.
			if ((action == FileObserver.CREATE) || (action == FileObserver.DELETE)) {
				nativeCallbackFuncForReceiveNotify(eventString, monitoredPath);
			}
		}
	}
}

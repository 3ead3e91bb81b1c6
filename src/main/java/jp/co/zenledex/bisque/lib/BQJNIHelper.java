/*
 * Singleton that gives native code access to the hosting Activity, its audio and vibrator
 * services, and cached audio facts. setContext must run first: it stores the Activity, fetches
 * both services and calls initAudioState, which records the music-stream volume and ringer mode
 * and, on API 17 and later, the output sample rate and frames per buffer. Most static getters read
 * this shared instance and return -1, false or null when it does not exist yet, while the audio
 * getters need audioSvc to be set. The receiver check and vibrate also read the stored Activity.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class BQJNIHelper {
	private static BQJNIHelper self = null;

	/**
	 * Start at -1 and are overwritten by initAudioState on each setContext; callers may also store
	 * their own values through the setters.
	 */
	private int lastAudioRingMode = -1, lastAudioVolume = -1;
	/**
	 * Stay -1 below API 17, when getProperty cannot be found, or when a property fails to parse as
	 * a number.
	 */
	private int audioSampleRate = -1, audioSampleBufSize = -1;

	private Activity activity = null;
	private Vibrator vibratorSvc = null;
	private AudioManager audioSvc = null;
	/**
	 * isSSRChecked makes the manifest scan run once; isSSRMapped caches its outcome.
	 */
	private boolean isSSRChecked = false, isSSRMapped = false;

	/**
	 * Constructor. Hidden because this is a singleton.
	 */
	private BQJNIHelper() {
	}

	private void initInstance(Activity _Acc) {
		this.activity = _Acc;
		audioSvc = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);

		try {
			vibratorSvc = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (java.lang.Exception ex) {
			vibratorSvc = null;
		}

		// Must follow the audioSvc assignment, because initAudioState reads the service through
		// getAudioSvc on this same singleton.
		initAudioState();
	}

	public static BQJNIHelper getInstance() {
		if (null == self) {
			self = new BQJNIHelper();
		}

		return self;
	}

	public static void setContext(Activity _Acc) {
		getInstance().initInstance(_Acc);
	}

	public static Object getSystemServiceWXP(String _Name) {
		// Returns null until setContext has stored an Activity.
		return (!isInitialized()) ? (null) : (self.activity.getSystemService(_Name));
	}

	public static boolean isInitialized() {
		return (null != self) && (null != self.activity);
	}

	public static Activity getActivity() {
		return getInstance().activity;
	}

	public static AudioManager getAudioSvc() {
		return getInstance().audioSvc;
	}

	public static float getAudioMasterVolume() {
		int vol = getInstance().audioSvc.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = getInstance().audioSvc.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Gives a percentage of the music stream's maximum: volume 7 of 15 yields about 46.67, and
		// volume 0 returns 0.0 directly.
		return (0 == vol) ? (0.0f) : (((float)vol / max) * 100.0f);
	}

	public static native void initNativeContextDisableSound(Object detector);
	public static native void initNativeContext(Object detector);
	public static native void enterAudioSilentMode();
	public static native void leaveAudioSilentMode();
	public static native void abort();

	public static int getAudioOutputDevice() {
		int ret = 0;

		// Sets 0x2000000 when a wired headset or Bluetooth A2DP is on, else 0x1000000, then adds
		// 0x4000 unless the ringer is silent; a wired headset with the ringer on gives 0x2004000.
		if ((true == getAudioSvc().isWiredHeadsetOn()) || (getAudioSvc().isBluetoothA2dpOn())) {
			ret |= 0x2000000;
		} else {
			ret |= 0x1000000;
		}

		if (AudioManager.RINGER_MODE_SILENT != getAudioSvc().getRingerMode()) {
			ret |= 0x4000;
		}

		return ret;
	}

	public static boolean isAudioSilentMode() {
		AudioManager mgr = getAudioSvc();
		int rm = mgr.getRingerMode();
		return (AudioManager.RINGER_MODE_SILENT == rm);
	}

	public static void setLastAudioRingMode(int _Mode) {
		if (null != self) {
			self.lastAudioRingMode = _Mode;
		}
	}

	public static int getLastAudioRingMode() {
		return (null == self) ? (-1) : (self.lastAudioRingMode);
	}

	public static void setLastAudioVolume(int _Volume) {
		if (null != self) {
			self.lastAudioVolume = _Volume;
		}
	}

	public static int getLastAudioVolume() {
		return (null == self) ? (-1) : (self.lastAudioVolume);
	}

	public static int getAudioSampleRate() {
		return (null == self) ? (-1) : (self.audioSampleRate);
	}

	public static int getAudioSampleBufSize() {
		return (null == self) ? (-1) : (self.audioSampleBufSize);
	}

	public void initAudioState() {
		AudioManager mgr = getAudioSvc();
		lastAudioVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		lastAudioRingMode = mgr.getRingerMode();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Method getProperty = null;

			try {
				// getProperty is looked up by reflection; if it cannot be found the method returns
				// early and both sample fields keep their previous values.
				getProperty = mgr.getClass().getMethod("getProperty", String.class);

				if (null == getProperty) {
					return;
				}
			} catch (java.lang.Exception ex) {
				return;
			}

			try {
				String sr = (String)getProperty.invoke(mgr, AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

				// A null property leaves the field unchanged; a value that fails to parse resets
				// it to -1.
				if (null != sr) {
					audioSampleRate = Integer.parseInt(sr);
				}
			} catch (java.lang.Exception ex) {
				audioSampleRate = -1;
			}

			try {
				String bs = (String)getProperty.invoke(mgr, AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

				if (null != bs) {
					audioSampleBufSize = Integer.parseInt(bs);
				}
			} catch (java.lang.Exception ex) {
				audioSampleBufSize = -1;
			}
		}
	}

	public static boolean isSoundStateRecieverMapped() {
		if (null != self) {
			if (true != self.isSSRChecked) {
				// The flag is set before the lookup, so a failed lookup still counts as checked
				// and later calls return the cached false.
				self.isSSRChecked = true;
				self.isSSRMapped = false;
				Activity acc = self.activity;
				PackageInfo pkgInfo = null;

				try {
					pkgInfo = acc.getPackageManager().getPackageInfo(acc.getPackageName(), PackageManager.GET_RECEIVERS);

					if (null == pkgInfo) {
						return false;
					}

					if (null == pkgInfo.receivers) {
						return false;
					}
				} catch (PackageManager.NameNotFoundException nnfe) {
					return false;
				}

				for (ActivityInfo ai : pkgInfo.receivers) {
					// Receiver names are compared case-insensitively with the fully qualified name
					// of SoundStateReceiver.
					if (ai.name.equalsIgnoreCase(SoundStateReceiver.class.getName())) {
						self.isSSRMapped = true;
						break;
					}
				}
			}

			return self.isSSRMapped;
		} else {
			return false;
		}
	}

	/**
	 * Vibrates _Count times, each time for at least 100 ms, with _Inteval between the pulses.
	 */
	public static void vibrate(final int _Count , final int _Inteval) {
		if (null == self || null == self.vibratorSvc) {
			return;
		}
		self.activity.runOnUiThread(new Runnable() {
			@Override
			public  void run() {
				try {
					// Vibrator patterns alternate off and on times starting with off; _Count 2 and
					// _Inteval 50 give {0, 100, 100, 100}, two 100 ms pulses 100 ms apart, played
					// once because repeat is -1. A _Count of 0 throws on pattern[0] and a negative
					// one on allocation, and the catch below drops both, so nothing vibrates.
					long[] pattern = new long[_Count * 2];
					java.util.Arrays.fill(pattern, Math.max(_Inteval, 100));
					pattern[0] = 0;
					self.vibratorSvc.vibrate(pattern, -1);
				} catch (java.lang.Exception e) {
				}
			}
		});
	}
}

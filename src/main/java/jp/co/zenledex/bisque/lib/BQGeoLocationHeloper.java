/*
 * Wraps the Android LocationManager for native code. It tracks which of the GPS and network
 * providers are enabled, listens to them, keeps the best fix seen and forwards fixes and provider
 * events to native callbacks on the GL thread via HandlerJava. initialize, which needs BQJNIHelper
 * to be initialized first, fetches the LocationManager once and creates the lock. start, when
 * isAvailable holds, may seed the current location from the last known fixes and then builds
 * listeners and requests updates on the UI thread. stop and pause remove those updates on the UI
 * thread. All state lives in a lazily created singleton.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BQGeoLocationHeloper {
	public static final boolean DEFAULT_USE_LAST_KNOWN_LOCATION = true;
	private static BQGeoLocationHeloper self = null;
	private boolean m_bGpsUsable = false;
	private boolean m_bNetUsable = false;
	private boolean m_bInitialized = false;
	/**
	 * Set by checkAndUpdateProviderStatus; true when at least one provider is enabled.
	 */
	private boolean m_bLocationUsable = false;
	private LocationListener m_kGpsListener = null;
	private LocationListener m_kNetListener = null;
	private boolean useLastKnownLocation = DEFAULT_USE_LAST_KNOWN_LOCATION;
	/**
	 * Two minutes, 120000 ms. isBetterLocation accepts a fix newer than the current one by more
	 * than this and rejects one older by more, whatever the accuracy.
	 */
	private long m_significantlyNewer = 1000 * 60 * 2;
	private Lock m_kLock;
	private LocationManager m_kLocationMgr = null;
	private Location m_kCurrentLocation;
	private float m_zMinDistance;
	private long m_zMinTime;
	private LocationListener gpsLocationListener;
	private LocationListener networkLocationListener;

	private BQGeoLocationHeloper() {
	}

	public boolean isUseLastKnownLocation() {
		return useLastKnownLocation;
	}

	public void setUseLastKnownLocation(boolean useLastKnownLocation) {
		this.useLastKnownLocation = useLastKnownLocation;
	}

	public long getSignificantlyNewer() {
		return m_significantlyNewer;
	}

	public void setSignificantlyNewer(long significantlyNewer) {
		this.m_significantlyNewer = significantlyNewer;
	}

	public static BQGeoLocationHeloper getInstance() {
		if (self == null)
			self = new BQGeoLocationHeloper();
		return self;
	}

	/**
	 * 位置情報関係サービスの初期化
	 * 
	 * @return boolean:true=成功 false=失敗
	 */
	public static boolean initialize() {
		// Location setup depends on BQJNIHelper for the system service and activity.
		if (false == BQJNIHelper.isInitialized()) {
			return false;
		}

		return getInstance().initInternal();
	}

	public static boolean isAvailable() {
		// Before initialize succeeds this reports false even if providers are on.
		if (false == getInstance().m_bInitialized) {
			return false;
		}
		// Passing true means one enabled provider is enough.
		return getInstance().checkProviderStatus(true);
	}

	public static boolean isGpsUsable() {
		return getInstance().m_bGpsUsable;
	}

	public static boolean isNetUsable() {
		return getInstance().m_bNetUsable;
	}

	/**
	 * Refreshes the cached flags that isGpsUsable and isNetUsable return, and returns true when
	 * either provider is on.
	 */
	private boolean checkAndUpdateProviderStatus() {
		boolean bRet = false;
		if (null != m_kLocationMgr) {
			m_bGpsUsable = m_kLocationMgr
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			m_bNetUsable = m_kLocationMgr
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (false == m_bGpsUsable && false == m_bNetUsable) {
				m_bLocationUsable = false;
			} else {
				bRet = m_bLocationUsable = true;
			}
		}
		return bRet;
	}

	private boolean checkProviderStatus(boolean _AllowOneLunged) {
		boolean bRet = false;

		if (null != m_kLocationMgr) {
			boolean bGpsUsable = m_kLocationMgr
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean bNetUsable = m_kLocationMgr
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With _AllowOneLunged true either provider suffices; with false both must be enabled.
			if (true == _AllowOneLunged && (true == bGpsUsable || true == bNetUsable)) {
				bRet = true;
			} else if (true == bGpsUsable && true == bNetUsable) {
				bRet = true;
			}
		}
		return bRet;
	}

	private boolean initInternal() {
		boolean bRet = false;
		do {
			// 位置情報サービス初期化済の場合は抜ける
			if (true == m_bInitialized) {
				bRet = true;
				break;
			}

			// 位置情報サービスを取得
			// 位置情報サービスに対してリスナ等を登録する場合は、UIThreadからのみ呼び出す事
			m_kLocationMgr = (LocationManager) BQJNIHelper.getSystemServiceWXP(Context.LOCATION_SERVICE);
			if (null == m_kLocationMgr) {
				bRet = false;
				break;
			}
			// Initialization succeeds even when no provider is enabled; provider state only
			// decides the later availability checks.
			m_bInitialized = true;
			bRet = true;
			// onLocationChanged locks this, so fixes must not arrive before initialize has run.
			m_kLock = new ReentrantLock();
			if (false == checkAndUpdateProviderStatus()) {
				handleProviderNotAvailable();
			}
		} while (false);

		return bRet;
	}

	void initListeners() {
		// With both providers off, no listener is created and startInternal registers nothing.
		if (false == checkAndUpdateProviderStatus()) {
			return;
		}
		
		// Listeners are built once and reused across restarts. A provider that was off at the
		// first start gets its listener on a later start, once it is enabled.
		if (null == m_kGpsListener && true == m_bGpsUsable) {
			m_kGpsListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Both listeners compare against the same m_kCurrentLocation, so GPS and
					// network fixes compete for it.
					if (isBetterLocation(location, m_kCurrentLocation)) {
						updateLocation(location, false);
					}
				}

				@Override
				public void onProviderDisabled(String provider) {
					handleProviderDisabled(provider);
				}

				@Override
				public void onProviderEnabled(String provider) {
					handleProviderEnabled(provider);
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					handleStatusChanged(provider, status, extras);
				}
			};
		}

		if (null == m_kNetListener && true == m_bNetUsable) {
			m_kNetListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (isBetterLocation(location, m_kCurrentLocation)) {
						updateLocation(location, false);
					}
				}

				@Override
				public void onProviderDisabled(String provider) {
					handleProviderDisabled(provider);
				}

				@Override
				public void onProviderEnabled(String provider) {
					handleProviderEnabled(provider);
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					handleStatusChanged(provider, status, extras);
				}
			};
		}

	}

	public static boolean start() {
		// Only when initialized and at least one provider is enabled.
		return (false != isAvailable()) ? getInstance().startInternal(): false;
	}

	public boolean startInternal() {
		boolean bRet = false;
		do {
			if (null == m_kLocationMgr) {
				bRet = false;
				break;
			}
			bRet = true;
			// Cleared so the first fix after start is accepted, because isBetterLocation accepts
			// anything against null.
			m_kCurrentLocation = null;

			if (isUseLastKnownLocation()) {
				Location location = getLastKnownLocation();
				if (null != location) {
					updateLocation(location, true);
				}
			}
			Activity acc = BQJNIHelper.getActivity();

			// Registration is posted, so startInternal returns true before the listeners are
			// active.
			acc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initListeners();
					if (null != m_kNetListener) {
						// Updates arrive at most every 5000 ms and after at least 10 m of
						// movement.
						m_kLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10.0f,m_kNetListener);
					}
					if (null != m_kGpsListener) {
						m_kLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0f,m_kGpsListener);
					}
				}
			});
		} while (false);
		return bRet;
	}

	public static boolean stop() {
		// Unlike pause, stop does not check isAvailable, so updates are removed even when the
		// providers are now off.
		return getInstance().stopInternal();
	}

	public static boolean pause() {
		return (false != isAvailable()) ? getInstance().stopInternal(): false;
	}

	public boolean stopInternal() {
		boolean bRet = false;
		do {
			if (null == m_kLocationMgr) {
				bRet = false;
				break;
			}

			Activity acc = BQJNIHelper.getActivity();
			
			// The listeners are kept, so a later start can reuse them.
			acc.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != m_kGpsListener) {
						m_kLocationMgr.removeUpdates(m_kGpsListener);
					}
					if (null != m_kNetListener) {
						m_kLocationMgr.removeUpdates(m_kNetListener);
					}
				}
			});
			// Returns true once removal is posted, not after it has run.
			bRet = true;
		} while (false);
		return bRet;
	}

	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean bRet = false;

		do {
			if (null == location) {
				break;
			} else if (null == currentBestLocation) {
				bRet = true;
				break;
			}
			// Times are in milliseconds, so timeDelta is the new fix's age relative to the current
			// one.
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > m_significantlyNewer;
			boolean isSignificantlyOlder = timeDelta < -m_significantlyNewer;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer) {
				bRet = true;
				break;
			} else if (isSignificantlyOlder) {
				break;
			}

			// Accuracy is a radius in meters, so larger is worse. The cast truncates, so 12.5
			// against 12.0 gives 0 and counts as equal.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
					.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;
			boolean isFromSameProvider = isSameProvider(location.getProvider(),
					currentBestLocation.getProvider());

			// Checked in order: a more accurate fix wins even if slightly older; a newer fix that
			// is no worse wins; a newer fix worse by at most 200 m wins only from the same
			// provider.
			if (isMoreAccurate) {
				bRet = true;
				break;
			} else if (isNewer && !isLessAccurate) {
				bRet = true;
				break;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				bRet = true;
				break;
			}
		} while (false);
		return bRet;
	}

	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		return (null == provider1) ? (null == provider2) : provider1.equals(provider2);
	}

	public Location getLastKnownLocation() {
		return getLastKnownLocation(new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
	}

	public Location getLastKnownLocation(String[] providers)
			throws IllegalArgumentException {
		Location bestLocation = null;

		if (null == m_kLocationMgr || null == providers)
		{
			return bestLocation;
		}

		// GPS is checked before network. When two fixes tie, isBetterLocation returns false and
		// the earlier one stays. Null entries and disabled providers are skipped.
		for (String s : providers) {
			if (null != s && true == m_kLocationMgr.isProviderEnabled(s)) {
				Location location = m_kLocationMgr.getLastKnownLocation(s);
				if (isBetterLocation(location, bestLocation)) {
					bestLocation = location;
				}
			}
		}
		return bestLocation;
	}

	void updateLocation(Location location, boolean lastKnownLocation) {
		m_kCurrentLocation = location;
		onLocationChanged(location);
	}

	public void onLocationChanged(final Location location) {
		try {
			// The lock only covers posting. The callback runs later on the GL thread with the
			// captured location.
			m_kLock.lock();

			HandlerJava.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Sends latitude and longitude in degrees and accuracy in meters.
					lockationChangedKallBacqk(location.getLatitude(),
							location.getLongitude(),location.getAccuracy());
				}
			});
		} finally {
			m_kLock.unlock();
		}
	}

	public void handleProviderDisabled(String provider) {
		HandlerJava.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Flags are refreshed on the GL thread before native code is notified, so its
				// queries see the change.
				checkAndUpdateProviderStatus();
				providerDisabledKallBacqk();
			}
		});
	}

	public void handleProviderEnabled(String provider) {
		HandlerJava.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				checkAndUpdateProviderStatus();
				providerEnabledKallBacqk();
			}
		});
	}

	public void handleStatusChanged(String provider, int status, Bundle extras) {
		HandlerJava.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				checkAndUpdateProviderStatus();
				statusChangedKallBacqk();
			}
		});
	}

	public void handleProviderNotAvailable() {
	}

	public static native void lockationChangedKallBacqk(double latitude,
			double longitude, float accuracy);

	public static native void providerDisabledKallBacqk();

	public static native void providerEnabledKallBacqk();

	public static native void statusChangedKallBacqk();

}

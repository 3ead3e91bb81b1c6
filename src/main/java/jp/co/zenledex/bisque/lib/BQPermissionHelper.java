/*
 * Lets native code check, explain and request runtime permissions by integer index into a fixed
 * permission list. Each call maps the index to a permission string on the caller's thread, does
 * the Android call on the UI thread through HandlerJava, and reports the outcome to native code on
 * the GL thread through a native callback. initialize must supply the Activity and HandlerJava
 * must be initialized before any call. Requests are matched to results through the single
 * m_currentRequestCode, which is also the index.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class BQPermissionHelper {

    private static BQPermissionHelper instance = null;
    /**
     * Index order is the contract with native callers: 0 is READ_CALENDAR, 2 is CAMERA, 19 is
     * WRITE_EXTERNAL_STORAGE, 20 entries in all.
     */
    private static String[] permissionArray = {
        android.Manifest.permission.READ_CALENDAR,
        android.Manifest.permission.WRITE_CALENDAR,
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_CONTACTS,
        android.Manifest.permission.WRITE_CONTACTS,
        android.Manifest.permission.GET_ACCOUNTS,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.CALL_PHONE,
        android.Manifest.permission.ADD_VOICEMAIL,
        android.Manifest.permission.USE_SIP,
        android.Manifest.permission.PROCESS_OUTGOING_CALLS,
        android.Manifest.permission.SEND_SMS,
        android.Manifest.permission.RECEIVE_SMS,
        android.Manifest.permission.READ_SMS,
        android.Manifest.permission.RECEIVE_WAP_PUSH,
        android.Manifest.permission.RECEIVE_MMS,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private Activity m_activity = null;
    /**
     * Holds the index of the latest request; a newer request replaces it, so only the last one's
     * result reaches native code.
     */
    private int m_currentRequestCode = 0;

    private static String getPermissionStr(int idx) {
        // Valid indices are 0 to 19; -1 or 20 throw IllegalArgumentException on the caller's
        // thread before anything is posted.
        if (idx < 0 || idx >= permissionArray.length) {
            throw new IllegalArgumentException();
        }
        return permissionArray[idx];
    }

    public static BQPermissionHelper getInstance() {
        if (instance == null) {
            instance = new BQPermissionHelper();
        }
        return instance;
    }

    public void initialize(Activity activity) {
        m_activity = activity;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == m_currentRequestCode) {
            // Each request carries one permission, so only the first result is read; an empty
            // array counts as denied.
            final boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // The native callback runs on the GL thread, not on the thread delivering the result.
            HandlerJava.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativePermissionResult(permissionGranted);
                }
            });
        }
    }

    private void checkPermissionInternal(int permissionIdx) throws Exception {
        final String permissionStr = getPermissionStr(permissionIdx);
        HandlerJava.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Yields PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), passed unchanged to
                // native code.
                final int result = ContextCompat.checkSelfPermission(m_activity, permissionStr);
                HandlerJava.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeCheckPermission(result);
                    }
                });
            }
        });
    }

    private void shouldShowRequestPermissionRationaleInternal(int permissionIdx) {
        final String permissionStr = getPermissionStr(permissionIdx);
        HandlerJava.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                final boolean ret = ActivityCompat.shouldShowRequestPermissionRationale(m_activity, permissionStr);
                HandlerJava.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeShouldShowRequestPermissionRationale(ret);
                    }
                });
            }
        });
    }

    private void requestPermissionInternal(final int permissionIdx) {
        final String permissionStr = getPermissionStr(permissionIdx);
        final String[] permissions = new String[]{permissionStr};
        // Stored before posting so that onRequestPermissionsResult can match the returned request
        // code, which is the same index.
        m_currentRequestCode = permissionIdx;
        HandlerJava.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(m_activity, permissions, permissionIdx);
            }
        });
    }


    public static void checkPermission(int permissionIdx) throws Exception {
        getInstance().checkPermissionInternal(permissionIdx);
    }

    public static void shouldShowRequestPermissionRationale(int permissionIdx) {
        getInstance().shouldShowRequestPermissionRationaleInternal(permissionIdx);
    }

    public static void requestPermission(int permissionIdx) {
        getInstance().requestPermissionInternal(permissionIdx);
    }

    private static native void nativeCheckPermission(int result);
    private static native void nativeShouldShowRequestPermissionRationale(boolean shouldShow);
    private static native void nativePermissionResult(boolean granted);
}

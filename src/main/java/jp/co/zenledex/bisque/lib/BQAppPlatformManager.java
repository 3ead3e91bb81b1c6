/*
 * Answers device, memory, storage, battery and locale queries through static methods. Many of them
 * reach the system through the activity held by HandlerJava, so HandlerJava must be initialized
 * first. Others read Build, Locale, Runtime, Debug or the file system directly. Lookup failures
 * that the code catches or checks give sentinel values: null for the version and currency lookups,
 * -1 for process memory and mock-location state, -2 for battery level, and false for power state.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.util.Currency;
import java.util.Locale;

public class BQAppPlatformManager
{
    /**
     * The three values getMockLocation can return: -1 when the setting is missing, 0 when it is
     * off, and 1 when it is on.
     */
    private static final long MOCKLOCATIONSETTING_UNKNOWN = -1;
    private static final long MOCKLOCATIONSETTING_OFF = 0;
    private static final long MOCKLOCATIONSETTING_ON = 1;

    public static boolean isEmulator() {
        // Exact, case-sensitive match on the model name, so any other model string, emulator or
        // not, gives false.
        return Build.MODEL.equals("sdk") || android.os.Build.MODEL.equals("sdk_phone_armv7");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getAndroidID() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        String androidID = Settings.Secure.getString(acc.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null is turned into an empty string so callers never receive null.
        if (androidID == null) {
            androidID = "";
        }
        return androidID;
    }

    // app version names
    public static String getVersionName() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = acc.getPackageManager().getPackageInfo(acc.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        // Null when the package lookup throws NameNotFoundException, which is otherwise swallowed.
        return packageInfo == null ? null : packageInfo.versionName;
    }

    // app version codes
    public static String getVersionCode() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = acc.getPackageManager().getPackageInfo(acc.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        return packageInfo == null ? null : Integer.toString(packageInfo.versionCode);
    }

    // Sample country code:JP / US / IN
    public static String getCountryCode() {
        final Locale locale = Locale.getDefault();
        // Empty when the default locale has no country part, as with a language-only locale.
        return locale.getCountry();
    }

    // Sample currency code: JPY / USD / INR
    public static String getCurrencyCode() {
        Locale locale = Locale.getDefault();
        Currency instance = null;
        try
        {
            // Throws IllegalArgumentException when the locale's country is not a supported ISO
            // 3166 code, for example a language-only locale, and that case ends as a null return.
            instance = Currency.getInstance(locale);
        }
        catch (IllegalArgumentException ex)
        {
            // For not supported location, catching this parsing exception
        }

        return instance == null ? null : instance.getCurrencyCode();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getDalvikHeapTotalSize() {
        return Runtime.getRuntime().totalMemory();
    }

    public static long getDalvikHeapMaxSize() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getDalvikHeapFreeSize() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getDalvikHeapAllocatedSize() {
        // Counts the used part of the heap reserved so far, not of the maximum: 64 MB total with
        // 16 MB free gives 48 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public static long getAvailMem() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager am = (ActivityManager)acc.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static boolean isLowMemory() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager activityManager = (ActivityManager) acc.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo memInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills memInfo with this process's own state, including lastTrimLevel.
        ActivityManager.getMyMemoryState(memInfo);

        // Trim levels are ordered constants, so >= RUNNING_LOW also counts RUNNING_CRITICAL and
        // every UI_HIDDEN or background level as low memory.
        return memInfo.lastTrimLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
    }

    public static long getThreshold() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager am = (ActivityManager)acc.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The available-memory level, in bytes, at which the system treats memory as low.
        return mi.threshold;
    }

    public static long getNativePss() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager am = (ActivityManager)acc.getSystemService(Context.ACTIVITY_SERVICE);
        int pids[] = new int[1];
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(pids);

        long memory = -1;
        if(memInfoArray.length != 0) {
            // Debug.MemoryInfo reports kilobytes, and widening to long before multiplying avoids
            // int overflow: 2,500,000 kB times 1024 is 2,560,000,000 bytes, which is above
            // Integer.MAX_VALUE. An empty result array leaves -1.
            memory = (long)memInfoArray[0].nativePss * 1024;
        }
        return memory;
    }

    public static long getDalvikPss() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager am = (ActivityManager)acc.getSystemService(Context.ACTIVITY_SERVICE);
        int pids[] = new int[1];
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(pids);

        long memory = -1;
        if(memInfoArray.length != 0) {
            // Uses the same kilobyte-to-byte conversion and the same -1 fallback as getNativePss.
            memory = (long)memInfoArray[0].dalvikPss * 1024;
        }
        return memory;
    }

    public static long getOtherPss() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager am = (ActivityManager)acc.getSystemService(Context.ACTIVITY_SERVICE);
        int pids[] = new int[1];
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(pids);

        long memory = -1;
        if(memInfoArray.length != 0) {
            memory = (long)memInfoArray[0].otherPss * 1024;
        }
        return memory;
    }

    public static long getTotalPss() {
        final Activity acc = HandlerJava.getInstance().getActivity();
        ActivityManager am = (ActivityManager)acc.getSystemService(Context.ACTIVITY_SERVICE);
        int pids[] = new int[1];
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(pids);

        long memory = -1;
        if(memInfoArray.length != 0) {
            memory = (long)memInfoArray[0].getTotalPss() * 1024;
        }
        return memory;
    }

    public static long getDiskFreeSpaceInternal() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Gives free bytes on the data partition: 1,000,000 blocks of 4,096 bytes give
        // 4,096,000,000. Both factors are long, so the product does not overflow.
        return availableBlocks * blockSize;
    }

    public static long getDiskFreeSpaceExternal() { return 0; }


    public static float getBatteryLevel() {
        Activity activity = HandlerJava.getInstance().getActivity();
        IntentFilter iFilter =  new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        float ret = (float)-2;
        try {
            // Passing a null receiver registers nothing and returns the last sticky
            // ACTION_BATTERY_CHANGED intent.
            Intent intent = activity.getApplicationContext().registerReceiver(null, iFilter);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            // The result is level as a fraction of scale, so level 45 of scale 100 gives 0.45. Any
            // exception, such as one from a null intent, leaves -2.
            ret = (float)level / (float)scale;
        }
        catch(Exception e) {

        }

        return ret;
    }

    public static boolean isExternalPowerSupplyConnected() {
        Activity activity = HandlerJava.getInstance().getActivity();
        IntentFilter iFilter =  new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        boolean ret = false;
        try {
            Intent intent = activity.getApplicationContext().registerReceiver(null, iFilter);
            // EXTRA_PLUGGED is 0 on battery and non-zero for any plugged source, such as AC, USB
            // or wireless.
            int stat = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if(stat != 0) {
                ret = true;
            }
            else {
                ret = false;
            }
        }
        catch(Exception e) {

        }

        return ret;
    }

    public static long getMockLocation() {
        Activity activity = HandlerJava.getInstance().getActivity();
        long ret = MOCKLOCATIONSETTING_UNKNOWN;
        try {
            // With no default given, getInt throws SettingNotFoundException when the setting is
            // absent, which keeps the result at -1. Any value other than 1 reads as off.
            int on = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
            if(on == 1) {
                ret = MOCKLOCATIONSETTING_ON;
            }
            else {
                ret = MOCKLOCATIONSETTING_OFF;
            }
        }
        catch(Settings.SettingNotFoundException e) {

        }

        return ret;
    }

    public static String getTrustStorePath() {
        return "";
    }

}

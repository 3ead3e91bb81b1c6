/*
 * Checks the Java glue that the native game calls, one job per test, against a Cocos2dxActivity
 * started by NativeGame.start. Each bridge call is made as native would make it, NativeGame.idle
 * then runs the posted work, and the result is read from NativeCalls, Robolectric shadows or the
 * helpers' own getters. The clipboard read and file watching run on other threads, so those tests
 * keep pumping the main looper or poll the record until the native call appears. Helpers with
 * static state are closed with finalization, stop or unsetPath where their tests set them up.
 */
package jp.co.zenledex.bisque.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.zenledex.bisque.lib.gluecocos.DRBackgroundTaskIntentService;
import jp.co.zenledex.bisque.lib.gluecocos.DRBackgroundTaskHelper;
import jp.co.zenledex.bisque.lib.gluecocos.DRFileSystemNotifyHelper;
import jp.co.zenledex.bisque.lib.gluecocos.DRToastManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The glue that the native game calls, each job from its own JNI entry. */
@RunWith(RobolectricTestRunner.class)
public class BisqueBridgeTest {
    /**
     * Kept so the foreground test can resume and pause the same activity.
     */
    private ActivityController<Cocos2dxActivity> controller;
    private Cocos2dxActivity activity;

    @Before
    public void setUp() {
        // The returned activity is created but not yet resumed, as the foreground test relies on.
        controller = NativeGame.start();
        activity = controller.get();
    }

    @Test
    public void nativeContextInitHandsTheActivityBack() {
        assertTrue(NativeCalls.calls.contains("initNativeContext()"));
        assertTrue(BQJNIHelper.isInitialized());
        assertEquals(activity, BQJNIHelper.getActivity());
        // No payment license key is set in this setup, so the getter returns null.
        assertNull(AppConfigure.getPaymentLicenseKey());
    }

    @Test
    public void handlerPostsReachNativeOnTheirThreads() {
        BQHandler.handlerPostToUIThread(3);
        BQHandler.handlerPostToGLThread(4);
        // invoke returns true at once; its callback reaches native with the same 77 once the queue
        // is idled.
        assertTrue(new BQArtilleryJava().invoke(77L));
        // Posts to the UI and GL threads are queued; idle runs both before the checks.
        NativeGame.idle();
        assertTrue(NativeCalls.calls.contains("nativeCallbackFuncForHandlerPost(3)"));
        assertTrue(NativeCalls.calls.contains("nativeCallbackFuncForHandlerPost(4)"));
        assertTrue(NativeCalls.calls.contains("callbackMethod(77)"));
    }

    @Test
    public void platformInfoComesFromThePackageAndDevice() {
        // The version code comes back as a string, not an int.
        assertEquals(35, BQAppPlatformManager.getOsVersionCode());
        assertEquals("1.3.0", BQAppPlatformManager.getVersionName());
        assertEquals("131", BQAppPlatformManager.getVersionCode());
        // existsPackage answers 1 or 0 rather than a boolean.
        assertEquals(1, BQDiag.existsPackage(activity.getPackageName()));
        assertEquals(0, BQDiag.existsPackage("no.such.package"));
    }

    @Test
    public void vibrateRunsCountPulsesOnce() {
        BQJNIHelper.vibrate(3, 200);
        NativeGame.idle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern alternates wait and vibrate, starting with a 0 ms wait: count 3 and 200 ms give
        // wait 0, then three 200 ms pulses with 200 ms gaps, 2 × 3 = 6 entries.
        assertArrayEquals(new long[]{0, 200, 200, 200, 200, 200}, shadowOf(vibrator).getPattern());
        // -1 means the pattern plays once without repeating.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void ringerChangesReachNativeThroughTheSoundReceiver() {
        // The ringer receiver is registered before any broadcast is sent.
        assertTrue(BQJNIHelper.isSoundStateRecieverMapped());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The change is broadcast by hand so the receiver reads the new mode and calls native.
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        NativeGame.idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, BQJNIHelper.getLastAudioRingMode());
        assertTrue(NativeCalls.calls.contains("enterAudioSilentMode()"));

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        NativeGame.idle();
        assertTrue(NativeCalls.calls.contains("leaveAudioSilentMode()"));
        assertEquals(0x1000000 | 0x4000, BQJNIHelper.getAudioOutputDevice());
    }

    @Test
    public void permissionCheckAndRequestAnswerNative() throws Exception {
        // Index 6 is ACCESS_FINE_LOCATION, as the request assertion below shows; nothing is
        // granted yet, so native receives DENIED.
        BQPermissionHelper.checkPermission(6);
        NativeGame.idle();
        assertTrue(NativeCalls.calls.contains("nativeCheckPermission(" + PackageManager.PERMISSION_DENIED + ")"));

        BQPermissionHelper.requestPermission(6);
        NativeGame.idle();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        BQPermissionHelper.getInstance().onRequestPermissionsResult(6,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A result for an older request is dropped.
        BQPermissionHelper.getInstance().onRequestPermissionsResult(2,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        NativeGame.idle();
        // Only the result for request code 6 reached native; the one for code 2 was dropped.
        assertTrue(NativeCalls.calls.contains("nativePermissionResult(true)"));
        assertFalse(NativeCalls.calls.contains("nativePermissionResult(false)"));

        try {
            // Indices outside the helper's table throw IllegalArgumentException.
            BQPermissionHelper.checkPermission(20);
            fail("an index outside the table is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void locationFixReachesNative() {
        // Permission and an enabled GPS provider are set before initialize and start.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(BQGeoLocationHeloper.initialize());
        assertTrue(BQGeoLocationHeloper.start());
        NativeGame.idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock and elapsed-realtime stamps are set on the location, as a real one
        // carries them.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        NativeGame.idle();
        // Native receives latitude and longitude with six decimals and accuracy as a float; the
        // whole call list is the failure message.
        assertTrue(NativeCalls.calls.toString(), NativeCalls.calls.contains("lockationChangedKallBacqk(35.500000,139.250000,5.0)"));
        assertTrue(BQGeoLocationHeloper.stop());
    }

    @Test
    public void clipboardTextIsReadBackFromAnotherThread() throws Exception {
        // setString posts to the main thread; idle applies it before the read.
        BQClipboard.setString("copied from the game");
        NativeGame.idle();
        final String[] read = new String[1];
        // The read runs on its own thread, as the native game would call it.
        Thread gl = new Thread(() -> read[0] = BQClipboard.getString());
        gl.start();
        // The reader depends on work run on the main looper, so the loop keeps idling it while the
        // thread lives; join(10) gives it time between idles.
        while (gl.isAlive()) {
            NativeGame.idle();
            gl.join(10);
        }
        assertEquals("copied from the game", read[0]);
    }

    @Test
    public void keepScreenOnFollowsTheGame() {
        BQSleepSetting.setDeviceSleep(false);
        NativeGame.idle();
        // setDeviceSleep(false) sets the keep-screen-on flag and true clears it, once idle runs
        // the posted window change.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BQSleepSetting.setDeviceSleep(true);
        NativeGame.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void urlSchemeOpensAView() {
        // The URL is opened as an ACTION_VIEW intent with the URL as its data.
        BQUrlScheme.execUrlScheme("https://example.org/news");
        NativeGame.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/news", started.getDataString());
    }

    @Test
    public void textIsMeasuredAndCutToTheWidth() {
        // 日本語 is three characters of three UTF-8 bytes each, so the whole string gives 9.
        BQFontUtil.TextProperty whole = BQFontUtil.getDrawSize("日本語", "sans-serif", 20f, 10000f);
        // A 4-pixel width cannot hold all six ASCII letters, so fewer than 6 bytes are reported.
        BQFontUtil.TextProperty cut = BQFontUtil.getDrawSize("abcdef", "sans-serif", 20f, 4f);
        // The length that fits is counted in UTF-8 bytes.
        assertEquals(9, field(whole, "m_stringLength"));
        assertTrue(field(cut, "m_stringLength") < 6);
    }

    /**
     * Reads a private int field by reflection; a missing or non-int field becomes an
     * AssertionError.
     */
    private static int field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void toastShowsTheGamesMessage() {
        // The two number arguments here are 0 and 0, and 1 and 1 in AppActivityTest; both show the
        // message.
        DRToastManager.showMessage("saved", 0, 0);
        NativeGame.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundTaskRunsAndFinishesInNative() {
        // initialize must succeed before start, which queues an intent for the background service.
        assertTrue(DRBackgroundTaskHelper.initialize());
        DRBackgroundTaskHelper.start("task-1");
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DRBackgroundTaskIntentService.ACTION_BGTASK, started.getAction());
        // The service is built and its intent handled by hand; the test drives it rather than
        // relying on the started service running by itself.
        Robolectric.buildIntentService(DRBackgroundTaskIntentService.class, started).create().handleIntent();
        NativeGame.idle();
        assertTrue(NativeCalls.calls.contains("nativeCallbackFuncForTask(task-1)"));
        assertTrue(NativeCalls.calls.contains("nativeCallbackFuncForFinish(task-1)"));
        // finalization tears the helper down so the next initialize starts again.
        DRBackgroundTaskHelper.finalization();

        // Started again after its finalization, a task finishes once.
        assertTrue(DRBackgroundTaskHelper.initialize());
        DRBackgroundTaskHelper.start("task-2");
        Robolectric.buildIntentService(DRBackgroundTaskIntentService.class, shadowOf(activity.getApplication()).getNextStartedService()).create().handleIntent();
        NativeGame.idle();
        // Counting, not contains, checks that a helper initialised again after finalization
        // reports the finish once.
        assertEquals(1, java.util.Collections.frequency(NativeCalls.calls, "nativeCallbackFuncForFinish(task-2)"));
        DRBackgroundTaskHelper.finalization();
    }

    @Test
    public void fileCreatedInAWatchedFolderReachesNative() throws Exception {
        File dir = new File(activity.getFilesDir(), "watched");
        assertTrue(dir.mkdirs());
        assertTrue(DRFileSystemNotifyHelper.initialize());
        assertTrue(DRFileSystemNotifyHelper.setPath(dir.getPath()));
        assertTrue(new File(dir, "save.dat").createNewFile());
        // File events arrive on the observer's own thread, so the record is polled every 50 ms for
        // up to 10 seconds.
        long until = System.currentTimeMillis() + 10000;
        String expected = "nativeCallbackFuncForReceiveNotify(NOTIFY_UPDATE," + dir.getPath() + ")";
        while (!NativeCalls.calls.contains(expected) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue(NativeCalls.calls.contains(expected));
        // A device reports a new subdirectory with inotify's IN_ISDIR bit (0x40000000) set; it is reported as well.
        java.lang.reflect.Field watched = DRFileSystemNotifyHelper.class.getDeclaredField("mInstMap");
        watched.setAccessible(true);
        int reported = java.util.Collections.frequency(NativeCalls.calls, expected);
        ((java.util.Map<?, android.os.FileObserver>) watched.get(null)).get(dir.getPath()).onEvent(android.os.FileObserver.CREATE | 0x40000000, "slot2");
        // The event with the directory bit adds exactly one more report for the same path.
        assertEquals(reported + 1, java.util.Collections.frequency(NativeCalls.calls, expected));
        // unsetPath then finalization removes the observer; the helper keeps its map static across
        // tests.
        DRFileSystemNotifyHelper.unsetPath(dir.getPath());
        DRFileSystemNotifyHelper.finalization();
    }

    @Test
    public void foregroundFollowsTheActivityLifecycle() {
        // Before resume the application is not in the foreground, and pause makes it background
        // again.
        assertFalse(BQLifecycleHandler.isApplicationInForeground());
        controller.resume();
        assertTrue(BQLifecycleHandler.isApplicationInForeground());
        controller.pause();
        assertFalse(BQLifecycleHandler.isApplicationInForeground());
    }

    @Test
    public void resourceMapKeepsOneTypePerKey() {
        BQResourceMap map = BQResourceMap.getInstance();
        map.setValueAsString(BQResourceMap.KeyEnum.notification_sender_id, "1234");
        // The key already holds a string, so the int write is ignored and the int read gives 0.
        map.setValueAsInt(BQResourceMap.KeyEnum.notification_sender_id, 5);
        assertEquals("1234", map.getValueAsString(BQResourceMap.KeyEnum.notification_sender_id));
        assertEquals(0, map.getValueAsInt(BQResourceMap.KeyEnum.notification_sender_id));
    }

    @Test
    public void crashGoesToTheHandlerOrThrows() throws Exception {
        try {
            // With no handler installed, crash throws IndependenceException carrying the message.
            IndependenceCrasher.crash("boom");
            fail("without a handler the crash throws");
        } catch (IndependenceException expected) {
            assertEquals("boom", expected.getMessage());
        }
        final String[] handled = new String[1];
        // After init, crash hands the message to the handler and returns instead of throwing.
        IndependenceCrasher.init(message -> handled[0] = message);
        IndependenceCrasher.crash("handled");
        assertEquals("handled", handled[0]);
    }
}

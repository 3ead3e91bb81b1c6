/*
 * Launches AppActivity with Robolectric against a local SdkServer and checks what it connects: SDK
 * init, the native context and opened URLs, storage and game permission prompts, toasts and asset
 * fonts, lifecycle forwarding to a channel adapter, and the login heartbeat. Each test resets the
 * SDK and clears the NativeCalls record first. launch waits for the first log on the sdk tag, the
 * sign that SDK init has answered. Native effects are read from NativeCalls as formatted strings,
 * so tests can check both presence and order of calls.
 */
package jp.co.zenledex.application;

import static com.netease.nusdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.netease.nusdk.NusdkTest;
import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.helper.NEOnlineHelper;

import org.cocos2dx.lib.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import jp.co.zenledex.bisque.lib.BQFontUtil;
import jp.co.zenledex.bisque.lib.BQJNIHelper;
import jp.co.zenledex.bisque.lib.BQPermissionHelper;
import jp.co.zenledex.bisque.lib.BQTypefaces;
import jp.co.zenledex.bisque.lib.gluecocos.DRToastManager;
import sdkserver.SdkServer;

/** The game's activity: its start, its own jobs, and what it joins to the SDK and the native game. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private SdkServer server;
    /**
     * Kept so tests can drive later lifecycle steps (configuration change, new intent, pause,
     * stop, restart) on the launched activity.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        // NativeCalls.calls is static and outlives a test, so it is cleared before each one.
        NativeCalls.calls.clear();
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppActivity launch(Intent intent) throws Exception {
        // setup() runs the activity from create through resume.
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // The first sdk-tag log marks that SDK init has answered; tests read that message or rely
        // on init being done.
        waitFor(() -> ShadowLog.getLogsForTag("sdk").size() > 0);
        return controller.get();
    }

    @Test
    public void startsTheSdkAndTheNativeGameAndHandsOnOpenedUrls() throws Exception {
        AppActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("zenledex://event/1")));
        assertEquals("NEOnlineHelper initialization succeeded!", ShadowLog.getLogsForTag("sdk").get(0).msg);
        assertTrue(BQJNIHelper.isInitialized());
        assertEquals(activity, BQJNIHelper.getActivity());
        // The native context is recorded before the launch URL is handed to native.
        assertTrue(NativeCalls.calls.indexOf("initNativeContext()") < NativeCalls.calls.indexOf("nativeOnURLOpened(zenledex://event/1)"));

        // A rotation keeps the game's activity, so the launch URL reaches the game once.
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame shows the activity was kept across the change; a recreation would run
        // onCreate again and could pass the launch URL a second time, which the count below rules
        // out.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(1, java.util.Collections.frequency(NativeCalls.calls, "nativeOnURLOpened(zenledex://event/1)"));

        // A URL delivered to the running activity through onNewIntent also reaches native.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zenledex://gift/7")));
        assertTrue(NativeCalls.calls.contains("nativeOnURLOpened(zenledex://gift/7)"));
    }

    @Test
    public void storagePromptAsksAgainOrOffersTheSettings() throws Exception {
        AppActivity activity = launch(new Intent());
        // The static request runs through the launched activity, whose shadow records the storage
        // permission request.
        AppActivity.requestNeedPermissionExternal();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Denied for good: the settings dialog leads to the app's settings.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_settings_title), shadowOf(settings).getTitle().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started earlier, so the loop skips to the settings
        // intent; if none is found, started is null and the assertion below throws.
        while (started != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        // The settings screen targets this app through a package: URI built from its package name.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());

        // Denied once: the rationale, then the request again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Object secondRequest = shadowOf(activity).getLastRequestedPermission();
        // A new request object means the permission was asked again after the rationale's positive
        // button.
        assertNotSame(firstRequest, secondRequest);

        // Granted: nothing more is asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppActivity.requestNeedPermissionExternal();
        // Once granted, the request call asks nothing, so the last request is still the second
        // one.
        assertSame(secondRequest, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void gamePermissionRequestGetsItsAnswer() throws Exception {
        AppActivity activity = launch(new Intent());
        // The game asks through the helper with index 2; the activity forwards the result for
        // request code 2 to native as a boolean.
        BQPermissionHelper.requestPermission(2);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> NativeCalls.calls.contains("nativePermissionResult(true)"));
    }

    @Test
    public void toastsShowAndGameFontsComeFromTheAssets() throws Exception {
        launch(new Intent());
        DRToastManager.showMessage("welcome back", 1, 1);
        waitFor(() -> "welcome back".equals(ShadowToast.getTextOfLatestToast()));
        // Both calls read fonts/GameFont.ttf from the app's assets.
        assertNotNull(BQTypefaces.get("fonts/GameFont.ttf"));
        assertNotNull(BQFontUtil.getDrawSize("abc", "fonts/GameFont.ttf", 24f, 1000f));
        // An empty BQFontUtil log shows measuring with the asset font logged no error.
        assertTrue(ShadowLog.getLogsForTag("BQFontUtil").isEmpty());
    }

    @Test
    public void lifecycleReachesTheChannelAndDrivesTheHeartbeat() throws Exception {
        // RecordingChannel keeps a static call list, so it is cleared before this test.
        NusdkTest.RecordingChannel.calls.clear();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The adapter factory named in the app's meta-data is set before launch, so the SDK loads
        // the recording channel.
        info.applicationInfo.metaData.putString("NUSDK_ADAPTER_FACTORY", NusdkTest.RecordingChannel.class.getName());
        launch(new Intent());
        // restart and resume here produce the second onRestart, onStart and onResume in the
        // expected list.
        controller.pause().stop().restart().resume();
        // The codes 1 and 2 only need to reach the channel's onActivityResult.
        controller.get().onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        waitFor(() -> NusdkTest.RecordingChannel.calls.contains("onDestroy"));
        // One init although the SDK and the native adapter both start it.
        assertEquals("[onCreate, onStart, onResume, onPause, onStop, onRestart, onStart, onResume, onActivityResult, onPause, onStop, onDestroy]",
                NusdkTest.RecordingChannel.calls.toString());
    }

    private long beats() {
        // Counts received requests ending in :301, which this test treats as heartbeats, one per
        // beat.
        return server.received.stream().filter(r -> r.endsWith(":301")).count();
    }

    @Test
    public void afterALoginStopStopsTheHeartbeatAndStartStartsIt() throws Exception {
        AppActivity activity = launch(new Intent());
        NEOnlineHelper.login(activity, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button lets login complete, after which the first heartbeat is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> beats() == 1);

        controller.pause().stop();
        waitFor(() -> true);
        // Ten seconds of looper time plus a short real sleep would let a still-running heartbeat
        // send and land another request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        // Still one beat: stop halted the heartbeat.
        assertEquals(1, beats());

        // restart also runs onStart, which starts the heartbeat again and brings the second beat.
        controller.restart();
        waitFor(() -> beats() == 2);
    }
}

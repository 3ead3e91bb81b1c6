package com.netease.nusdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.sfonline.stub.StubAdapterFactory;
import com.netease.nusdk.sfonline.stub.UserManagerImpl;
import com.netease.nusdk.tasks.OnlineHelperImpl;
import com.netease.nusdk.tasks.OnlineUserStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** A fresh SDK, a game activity and the stand-in server, as the game starts them. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Forgets the SDK's process-wide state, as a new process would, and selects the simulated
     * channel (the manifest's setting can name it instead of the npsdk channel).
     */
    public static void resetSdk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is the package's live metadata, so the SDK sees changes made here.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("NUSDK_CHANNEL_ID", "SIMCHANNEL");
        meta.putString("NUSDK_ADAPTER_FACTORY", StubAdapterFactory.class.getName());
        forgetSdk();
    }

    /** Forgets the SDK's process-wide state, as a new process would; what is saved on the device stays. */
    public static void forgetSdk() throws Exception {
        // Clears the private static singleton, so the next onCreate builds a new one.
        java.lang.reflect.Field instance = OnlineHelperImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserManagerImpl.waitingHandler = null;
        OnlineUserStore.getInstance().user = null;
        UserInfo.reset();
        IUtils.setLoginFlag(false);
    }

    /** The shown dialog's window is as wide as its layout asks (widthDp), as far as the screen allows. */
    public static void assertLayoutWidth(Activity activity, String tag, int widthDp) {
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int window = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView().getWidth();
        // The width in px is widthDp × density, e.g. 300 dp at density 2 is 600 px. It is capped
        // at the screen's width, which the window cannot exceed.
        org.junit.Assert.assertTrue("window " + window + " px", window >= Math.min(widthDp * screen.density, screen.widthPixels));
    }

    /** Creates the screen that the intent names, as the device does when the intent is sent. */
    @SuppressWarnings("unchecked")
    public static Activity open(android.content.Intent intent) throws Exception {
        // The screen is only created, not started or resumed.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).create().get();
    }

    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static SdkServer server() throws Exception {
        return new SdkServer().install();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit, so work on other threads counts toward it.
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out");
            }
            // Runs tasks posted to the main thread. The short sleep gives other threads time to
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle, so tasks posted along with the condition have run before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package jp.co.zenledex.application;

import static com.netease.nusdk.SdkTestSupport.waitFor;

import org.cocos2dx.lib.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.zenledex.bisque.lib.BQJNIHelper;
import sdkserver.SdkServer;

/**
 * Starts the program as its host does: the SDK's stand-in server on 127.0.0.1, then AppActivity
 * launched (created, started and resumed) with the engine and native stand-ins. It prints what
 * started and ends. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer().install();
        System.out.println("[start] SDK server stand-in on " + server.baseUrl());
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // SDK init logs its answer under "sdk". Waiting for that entry means startup has
            // finished.
            waitFor(() -> ShadowLog.getLogsForTag("sdk").size() > 0);
            System.out.println("[start] " + activity.getClass().getName() + " resumed");
            System.out.println("[start] SDK init answered: " + ShadowLog.getLogsForTag("sdk").get(0).msg);
            // Reports whether the native context was set, along with every native call made during
            // startup.
            System.out.println("[start] native context set: " + BQJNIHelper.isInitialized()
                    + " (native calls: " + NativeCalls.calls + ")");
            System.out.println("[start] SDK server received: " + server.received);
        } finally {
            // Stopped even if startup throws, so the server does not outlive the run.
            server.stop();
        }
    }
}

/*
 * Exercises npsdk's statistics collector as a whole. It stores events as rows in a local database
 * and uploads them to a fake SdkServer. Each test begins from a freshly initialised collector
 * whose start-up row (type 1) is already stored. Because events are posted to the main looper
 * about a second late, the helpers advance Robolectric's clock and also sleep in real time so that
 * background upload threads can finish. The tests cover lifecycle rows, the user and role data
 * attached to rows, uploads that are refused or fail and keep their rows, crash and error text,
 * and an exit that is recorded at the next start.
 */
package com.netease.npsdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.base.NELuaAdaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.zenledex.application.AppActivity;
import sdkserver.SdkServer;

/** The statistics that npsdk collects from the application's start and uploads to its server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private SdkServer server;
    private DataAcquisitionUtils statistics;

    /** The statistics of this process: the one the application started, on a fresh state. */
    @Before
    public void setUp() throws Exception {
        // A collector left by an earlier test is closed before a new one is initialised.
        DataAcquisitionUtils earlier = DataAcquisitionUtils.getInstance();
        if (earlier != null) {
            earlier.callOnExitEvent();
        }
        DataAcquisitionUtils.init(RuntimeEnvironment.getApplication());
        statistics = DataAcquisitionUtils.getInstance();
        server = new SdkServer().install();
        // Waiting for the type-1 row means every test starts after the start-up event has been
        // stored.
        waitFor(() -> types().contains(1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the event type of each stored row, in the order the database returns them, so tests
     * can check both presence and emptiness.
     */
    private static List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (StatisticsDataBaseUtils.APPEventDBData row : StatisticsDataBaseUtils.getUserEventDatas()) {
            types.add(row.eventtype);
        }
        return types;
    }

    /** Lets delayed looper work run (the statistics post their events a second late). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time; on timeout the current row types are included in the error
        // message.
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out; rows " + types());
            }
            // Each pass advances the main looper by 200 ms of fake time, then sleeps 20 ms of real
            // time so that worker threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private void upload(BooleanSupplier done) throws InterruptedException {
        // Starts an upload, then polls until the caller's condition on the database or the server
        // holds.
        statistics.callUpLoaderUserEvent();
        waitFor(done);
    }

    @Test
    public void lifecycleRowsAreUploadedAndDeletedWhenStored() throws Exception {
        // A plain Activity is enough here; the collector sees its lifecycle through the
        // application.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        settle();
        game.pause();
        settle();
        // A resume counts only a second or more after the pause.
        Thread.sleep(1100);
        game.resume();
        waitFor(() -> types().contains(5));
        assertTrue(types().containsAll(List.of(4, 5)));

        // Stored rows are deleted once the server accepts them, so an empty table means the upload
        // succeeded.
        upload(() -> types().isEmpty());
        assertTrue(server.events.containsAll(List.of(1, 4, 5)));
    }

    /** Runs what the statistics posted until now (a second late). */
    private static void settle() throws InterruptedException {
        // 1100 ms of fake time covers the one-second posting delay; the 200 ms real sleep lets
        // threads woken by that work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Thread.sleep(200);
    }

    @Test
    public void roleDataSetAfterALoginGoesIntoTheNextUploadedRows() throws Exception {
        SdkTestSupport.forgetSdk();
        Robolectric.buildActivity(AppActivity.class).setup();
        new BaseFragment().onQuickLogin();
        // The quick login completes asynchronously, so the user id stays 0 until it has finished.
        waitFor(() -> UserInfo.getUserId() > 0);
        long uid = UserInfo.getUserId();
        NELuaAdaper.setRoleData("role-7", "Knight", "12", "z1", "Zone 1");
        // The logout row still carries the logged-in user.
        NELuaAdaper.logout("bye");
        waitFor(() -> types().contains(3));
        upload(() -> server.events.contains(3));
        // events and eventUsers are parallel lists, so the user string of the type-3 event sits at
        // the same index. It joins the user id, the role id and the third role argument.
        assertEquals(uid + "/role-7/12", server.eventUsers.get(server.events.indexOf(3)));
    }

    @Test
    public void refusedUploadKeepsTheRowsAndAnHttpErrorIsRetried() throws Exception {
        // A non-zero result in the reply is a refusal, which must leave the rows in the database.
        server.eventResult = 1;
        upload(() -> server.received.size() == 1);
        // Gives the uploader time to handle the refusal before the check, so a late deletion would
        // still be noticed.
        Thread.sleep(300);
        assertTrue(types().contains(1));

        server.eventResult = 0;
        server.failNextServiceRequests = 1;
        upload(() -> types().isEmpty());
        // Worked count: one request from the refused upload, then one failed request and its
        // retry, makes three.
        assertEquals(3, server.received.size());

        // A reply too short to read releases the rows for the next upload.
        StatistUncaughtExceptionHandler.addExcepion(new IllegalStateException("no reply"));
        waitFor(() -> types().contains(16));
        HttpServer shortReplies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        java.util.concurrent.atomic.AtomicInteger replies = new java.util.concurrent.atomic.AtomicInteger();
        shortReplies.createContext("/", exchange -> {
            replies.incrementAndGet();
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[4]);
            exchange.close();
        });
        shortReplies.start();
        String serverUrl = NPConst.REQUEST_SERVER_URL;
        // Uploads are redirected to this endpoint through the shared URL constant, which the
        // finally block puts back.
        NPConst.REQUEST_SERVER_URL = "http://127.0.0.1:" + shortReplies.getAddress().getPort() + "/fs/service";
        try {
            upload(() -> replies.get() == 1);
            Thread.sleep(300);
        } finally {
            NPConst.REQUEST_SERVER_URL = serverUrl;
            shortReplies.stop(0);
        }
        // A direct call that still finds rows to upload shows that the short reply left them
        // available.
        assertTrue(StatisticUploader.uploaderEventsData(new StringTableChunkBuilder(), new AppEventChunkBuilder()));
        // Closes the upload begun by the direct call above.
        StatisticUploader.uploaderedFinish(false);
    }

    @Test
    public void crashIsStoredWithItsClassName() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("no save slot at index 3.5 for the current player");
        });
        crashing.start();
        crashing.join();
        waitFor(() -> types().contains(9));
        String error = null;
        // Keeps the error text of the last type-9 row found.
        for (StatisticsDataBaseUtils.APPEventDBData row : StatisticsDataBaseUtils.getUserEventDatas()) {
            if (row.eventtype == 9) {
                error = row.error;
            }
        }
        assertNotNull(error);
        // The stored text starts with the exception's simple class name, then the message.
        assertTrue(error, error.startsWith("IllegalStateException: no save slot at index 3.5"));

        // An error that the SDK reports goes into the upload with its text.
        StatistUncaughtExceptionHandler.addExcepion(new IllegalArgumentException("bad avatar size"));
        waitFor(() -> types().contains(16));
        StringTableChunkBuilder texts = new StringTableChunkBuilder();
        // The string table builder collects the texts of the rows it reads, so the reported
        // error's text can be checked in its bytes.
        assertTrue(StatisticUploader.uploaderEventsData(texts, new AppEventChunkBuilder()));
        StatisticUploader.uploaderedFinish(false);
        assertTrue(new String(texts.toByteArray(), StandardCharsets.UTF_8).contains("IllegalArgumentException: bad avatar size"));

        // A 200-character message; only the start of the summary is checked.
        String longSummary = StatisticUtils.getStringFromThrowable(new RuntimeException(new String(new char[200]).replace('\0', 'x')));
        assertTrue(longSummary.startsWith("RuntimeException: xxx"));
    }

    @Test
    public void exitIsRecordedAtTheNextStart() throws Exception {
        statistics.callOnExitEvent();
        // Closing the collector does not store the exit row right away; it appears only after the
        // next init.
        assertFalse(types().contains(6));
        DataAcquisitionUtils.init(RuntimeEnvironment.getApplication());
        statistics = DataAcquisitionUtils.getInstance();
        waitFor(() -> types().contains(6));
    }
}

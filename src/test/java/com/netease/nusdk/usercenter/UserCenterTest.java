/*
 * Drives the user centre screens through Robolectric against a local SdkServer, and every test
 * starts from a logged-in player whose nickname is Hero. setUp resets the SDK, seeds the server's
 * profile map, initialises the helper on a game activity and waits for init. It then logs in and
 * dismisses the login dialog, and waits until the stored user carries the seeded nickname. Tests
 * move between screens by tapping, asserting the next started intent, and building that activity
 * from the intent, so each screen is reached along a person's path. tap waits past a one-second
 * double-tap guard before every click.
 */
package com.netease.nusdk.usercenter;

import static com.netease.nusdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nusdk.SdkTestSupport;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.tasks.OnlineUserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.SdkServer;

/** The user centre's screens, opened from the game and used as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Local server for these tests: it records each request in received and holds a nickname and
     * avatar URL per entry in profiles; tearDown stops it.
     */
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        server = SdkTestSupport.server();
        // Seeds the profile that login will load: nickname Hero and avatar b.png on this server;
        // the edit tests later read this same entry back.
        server.profiles.put("4FF036A13254EAFE", new String[]{"Hero", server.baseUrl() + "/avatars/b.png"});
        game = SdkTestSupport.gameActivity();
        // One-element array so the anonymous listener can set a flag that the waitFor lambda
        // reads, since captured locals must be effectively final.
        final boolean[] ready = new boolean[1];
        NEOnlineHelper.onCreate(game, new NEOnlineInitListener() {
            @Override
            public void onResponse(String msgTag, String msg) {
                ready[0] = true;
            }
        });
        // Waits for both the init callback and a non-empty agreement URL; the help-page test later
        // expects that screen to load a page from this server.
        waitFor(() -> ready[0] && !NeUserCenterApi.USER_AGREEMENT_URL.isEmpty());
        // Every listener method is empty; tests read the logged-in user from OnlineUserStore
        // instead of from these callbacks.
        NEOnlineHelper.setLoginListener(game, new NEOnlineLoginListener() {
            public void onLoginSuccess(NEOnlineUser user, Object cp) {
            }

            public void onLogout(Object cp) {
            }

            public void onSwitchAccount(NEOnlineUser user, Object cp) {
            }

            public void onLoginFailed(String message, Object cp) {
            }
        });
        NEOnlineHelper.login(game, null);
        // Login first shows a dialog; pressing its negative button lets login complete, as the
        // wait below confirms.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the nickname as well as a user means the server's profile has been applied
        // before any test reads the name.
        waitFor(() -> OnlineUserStore.getInstance().user != null && "Hero".equals(OnlineUserStore.getInstance().user.getNickName()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A tap, a moment after the last one (the screens ignore a second tap within a second). */
    private static void tap(Activity screen, String id) {
        // 1100 ms of looper time clears the one-second guard with 100 ms to spare; the idle()
        // after the click runs whatever the click posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        screen.findViewById(ResourceUtils.getResourceId(screen, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the last tap on from opened. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the intent the previous screen queued with startActivity; a different target fails
        // the assertion, and no started screen gives a null intent that throws on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the real activity from that intent and runs it through create to resume, so
        // extras passed by the previous screen reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The userCenter key opens the profile screen through the application context, so its intent
     * is read from the application's shadow, not the game activity's.
     */
    private NeProfileActivity openProfile() {
        NEOnlineHelper.setData(game, "userCenter", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NeProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NeProfileActivity.class, intent).setup().get();
    }

    /** Profile, then personal info, then edit name, as a person goes there. */
    private NeEditUserNameActivity openEditName() {
        NeProfileActivity profile = openProfile();
        tap(profile, "user_profile");
        NePersonalInfoActivity info = next(profile, NePersonalInfoActivity.class);
        tap(info, "channge_user_name");
        return next(info, NeEditUserNameActivity.class);
    }

    /**
     * Reads a TextView's current text by resource name; a view of another type fails with
     * ClassCastException.
     */
    private static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(ResourceUtils.getResourceId(screen, id))).getText().toString();
    }

    @Test
    public void profileShowsTheUsersName() {
        assertEquals("Hero", text(openProfile(), "user_name"));
    }

    @Test
    public void editedNameIsSavedAndEmptyNameCannotBeSaved() throws Exception {
        NeEditUserNameActivity edit = openEditName();
        EditText name = edit.findViewById(ResourceUtils.getResourceId(edit, "edit_user_name"));
        assertEquals("Hero", name.getText().toString());
        TextView save = edit.findViewById(ResourceUtils.getResourceId(edit, "save"));
        // The name still equals the loaded Hero, so save starts disabled; its colour is kept to
        // check that an edited name recolours the button.
        int disabledColor = save.getCurrentTextColor();
        assertFalse(save.isEnabled());

        // The clean button empties the field, and an empty name keeps save disabled.
        tap(edit, "clean");
        assertFalse(edit.findViewById(ResourceUtils.getResourceId(edit, "save")).isEnabled());

        // A name that differs from Hero enables save, shown by the text colour moving away from
        // the disabled one.
        name.setText("Knight");
        assertNotEquals(disabledColor, save.getCurrentTextColor());
        tap(edit, "save");
        // Saving waits for the server's answer, so the screen finishes only after it replies.
        waitFor(edit::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Knight", OnlineUserStore.getInstance().user.getNickName());
        // Checks both sides: the server's profile entry now holds the new name and its received
        // log has the /fs/bs:208 request.
        assertEquals("Knight", server.profiles.get("4FF036A13254EAFE")[0]);
        assertTrue(server.received.contains("/fs/bs:208"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsTheScreen() throws Exception {
        NeEditUserNameActivity edit = openEditName();
        ((EditText) edit.findViewById(ResourceUtils.getResourceId(edit, "edit_user_name"))).setText("   ");
        tap(edit, "save");
        waitFor(() -> "nickname is empty".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the screen open and the stored nickname unchanged.
        assertFalse(edit.isFinishing());
        assertEquals("Hero", OnlineUserStore.getInstance().user.getNickName());
    }

    @Test
    public void chosenAvatarBecomesTheUsersAvatar() throws Exception {
        NeProfileActivity profile = openProfile();
        tap(profile, "user_profile");
        NePersonalInfoActivity info = next(profile, NePersonalInfoActivity.class);
        tap(info, "change_user_icon");
        NeSelectUserIconActivity select = next(info, NeSelectUserIconActivity.class);
        GridView grid = select.findViewById(ResourceUtils.getResourceId(select, "select_user_icon_grid_view"));
        // The grid fills asynchronously from the server's avatar list, so the test waits for an
        // adapter with three entries.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Waits until the server has served a.png, so image loading is under way before an item is
        // picked.
        waitFor(() -> server.received.contains("GET /avatars/a.png"));

        // performItemClick needs a view, so the adapter's view for position 2 (the third avatar,
        // c.png) is passed, with position and id both 2.
        View third = grid.getAdapter().getView(2, null, grid);
        grid.performItemClick(third, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(select, "save");
        waitFor(select::isFinishing);
        // The new avatar URL is stored while the nickname stays Hero, so changing the avatar
        // leaves the name alone.
        assertEquals(server.baseUrl() + "/avatars/c.png", OnlineUserStore.getInstance().user.getUserAvatar());
        assertEquals("Hero", OnlineUserStore.getInstance().user.getNickName());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPagesAndBackCloses() {
        NeProfileActivity profile = openProfile();
        // Each row holds the button id, the title the help screen should show and the path its web
        // view should load from this server.
        String[][] pages = {{"user_agreement", "User agreement", "/pages/agreement.html"},
                {"privacy_policy", "Privacy policy", "/pages/privacy.html"}};
        for (String[] page : pages) {
            tap(profile, page[0]);
            NeUserHelpActivity help = next(profile, NeUserHelpActivity.class);
            assertEquals(page[1], text(help, "user_help"));
            WebView web = help.findViewById(ResourceUtils.getResourceId(help, "help_web"));
            assertEquals(server.baseUrl() + page[2], shadowOf(web).getLastLoadedUrl());
            // rl_back finishes the help screen; the same profile instance then serves the next
            // row.
            tap(help, "rl_back");
            assertTrue(help.isFinishing());
        }

        // A page whose certificate fails is never loaded: the only answer is cancel.
        tap(profile, "user_agreement");
        NeUserHelpActivity help = next(profile, NeUserHelpActivity.class);
        WebView web = help.findViewById(ResourceUtils.getResourceId(help, "help_web"));
        final StringBuilder answers = new StringBuilder();
        // Calls the screen's WebViewClient directly with a handler that records which of its
        // methods the resulting dialog calls; the error argument is null.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() {
                answers.append("proceed ");
            }

            public void cancel() {
                answers.append("cancel ");
            }
        }, null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button exists but is hidden, leaving cancel as the only choice.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one cancel and no proceed reached the handler.
        assertEquals("cancel ", answers.toString());
    }
}

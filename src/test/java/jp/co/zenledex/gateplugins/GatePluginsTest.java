/*
 * Exercises the plug-in wrappers the game calls under Robolectric: Facebook and Firebase event
 * logging, store price queries through Play Billing, and the settings store. Each test resets the
 * static state it reads (the current logger, the analytics field, the billing answer), so results
 * do not depend on which test ran first. Price answers are read from Cocos2dxHelper.lastProducts
 * and settings are written and read through SettingsStoreModel.
 */
package jp.co.zenledex.gateplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import jp.co.zenledex.bisque.lib.NativeGame;
import jp.co.zenledex.spice.settings.SettingsStoreModel;

/** The plug-ins that the game calls: event logging, store prices and the settings store. */
@RunWith(RobolectricTestRunner.class)
public class GatePluginsTest {
    /**
     * The application context; tests that need a running game call NativeGame.start() themselves.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void facebookEventsAreLoggedAfterInit() {
        // The logger is static, so it is cleared first to keep an earlier test's events out of the
        // assertion.
        FacebookWrapImpl.currentLogger = null;
        FacebookWrapImpl.OpenDebugLog();
        FacebookWrapImpl.init(context);
        Bundle params = new Bundle();
        FacebookWrapImpl.logEvent("tutorial_done");
        FacebookWrapImpl.logEvent("level_up", params);
        // The value is joined to the name with a colon in the recorded list, so 4.99 gives
        // "purchase:4.99".
        FacebookWrapImpl.logEvent("purchase", 4.99, params);
        assertEquals(Arrays.asList("tutorial_done", "level_up", "purchase:4.99"), FacebookWrapImpl.currentLogger.loggedEvents);
        // Index 2 is the third call; Bundle does not override equals, so this passes only if the
        // same Bundle object was passed on.
        assertEquals(params, FacebookWrapImpl.currentLogger.loggedParameters.get(2));
    }

    @Test
    public void firebaseEventsAreLoggedOnlyAfterInit() throws Exception {
        // The field is private and static; setting it to null makes the wrapper uninitialised
        // whatever ran before.
        java.lang.reflect.Field analytics = FirebaseWrapImpl.class.getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        analytics.set(null, null);
        FirebaseAnalytics.getInstance(context).loggedEvents.clear();
        // Logged before init, so it must not appear in the list asserted below.
        FirebaseWrapImpl.logEvent("before_init");
        FirebaseWrapImpl.init(context);
        FirebaseWrapImpl.logEvent("login");
        FirebaseWrapImpl.logEvent("gacha", new Bundle());
        assertEquals(Arrays.asList("login", "gacha"), FirebaseAnalytics.getInstance(context).loggedEvents);
    }

    @Test
    public void priceQueryIsAnsweredUnavailableThenWithTheStoresList() throws Exception {
        NativeGame.start();
        ProductPluginImpl.init(context);
        ProductPluginImpl.requestPaymentDetails(new String[]{"gem_100", "gem_500"});
        // lastProducts holds the success flag, ids, prices, currency codes and micros; with the
        // default BILLING_UNAVAILABLE answer the flag is false and the id list is empty.
        assertEquals(false, Cocos2dxHelper.lastProducts[0]);
        assertEquals(0, ((String[]) Cocos2dxHelper.lastProducts[1]).length);

        // Three products are offered, but "other" was not requested and must be dropped, leaving
        // two entries in each array.
        BillingClient.setTestAnswer(BillingClient.BillingResponseCode.OK, Arrays.asList(
                new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":990000}"),
                new SkuDetails("{\"productId\":\"gem_500\",\"type\":\"inapp\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":4990000}"),
                new SkuDetails("{\"productId\":\"other\",\"type\":\"inapp\",\"price\":\"$1\",\"price_currency_code\":\"USD\",\"price_amount_micros\":1000000}")));
        try {
            ProductPluginImpl.requestPaymentDetails(new String[]{"gem_100", "gem_500"});
            assertEquals(true, Cocos2dxHelper.lastProducts[0]);
            assertArrayEquals(new String[]{"gem_100", "gem_500"}, (String[]) Cocos2dxHelper.lastProducts[1]);
            assertArrayEquals(new String[]{"$0.99", "$4.99"}, (String[]) Cocos2dxHelper.lastProducts[2]);
            assertArrayEquals(new String[]{"USD", "USD"}, (String[]) Cocos2dxHelper.lastProducts[3]);
            // Micros are millionths of the currency unit: 990000 is 0.99 USD.
            assertArrayEquals(new long[]{990000, 4990000}, (long[]) Cocos2dxHelper.lastProducts[4]);
        } finally {
            // The answer is static, so the default is restored even when an assertion fails,
            // keeping it from leaking into other tests.
            BillingClient.setTestAnswer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, Collections.<SkuDetails>emptyList());
        }
    }

    @Test
    public void settingsAreStoredAndReadBack() {
        // Writes go through the game's activity and two reads through
        // Cocos2dxActivity.getContext(), so both must reach the same storage.
        Context game = NativeGame.start().get();
        assertFalse(SettingsStoreModel.getState("bgm", game));
        SettingsStoreModel.enableState("bgm", game);
        SettingsStoreModel.setString("lang", "ja", game);
        assertTrue(SettingsStoreModel.getState("bgm", Cocos2dxActivity.getContext()));
        assertEquals("ja", SettingsStoreModel.getString("lang", Cocos2dxActivity.getContext()));
        SettingsStoreModel.disableState("bgm", game);
        assertFalse(SettingsStoreModel.getState("bgm", game));
        // A key never set reads back as the empty string, not null.
        assertEquals("", SettingsStoreModel.getString("missing", game));
    }
}

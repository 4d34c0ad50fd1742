/*
 * Starts the game activity under Robolectric with EmpireApplication and checks what it reports to
 * the outside. That covers activation and login events at the local analytics server, user
 * properties and events parsed from trackAnalyticLog strings, the crash handler's files, a VK
 * result and an AppsFlyer level event, and a purchase made without billing. setUp starts a new
 * analytics server for each test and clears the default exception handler before building the
 * activity, and tearDown restores the handler. analyticsEvent polls the server's events and
 * removes each one it returns, so a second call for the same category finds a later event.
 */
package com.obsatix.kings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.vk.sdk.VKServiceActivity;

import launch.Launch;

import org.cocos2dx.ext.Native;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsatix.hg.AppApplication;
import org.obsatix.util.LogcatHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import servers.AnalyticsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cocos2d-x version's game screen, started by class name with its own Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmpireApplication.class)
public class CocosGameTest {
    /**
     * Reassigned in each setUp, so every test reads the server started for it.
     */
    private static AnalyticsServer analytics;
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    private EmpireActivity game;

    @Before
    public void setUp() throws Exception {
        analytics = Launch.analytics();
        Launch.prepareDevice(RuntimeEnvironment.getApplication());
        Thread.setDefaultUncaughtExceptionHandler(null);
        game = Robolectric.buildActivity(EmpireActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Up to 100 rounds: idle the looper, then scan the events under their lock, since the server
     * adds to them from another thread. The first event whose "c" matches is removed and returned
     * at once, before iteration continues. A round with no match sleeps 50 ms, about five seconds
     * in all.
     */
    private Map<String, String> analyticsEvent(String category) throws Exception {
        for (int waited = 0; waited < 100; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (analytics.events) {
                for (Map<String, String> event : analytics.events) {
                    if (category.equals(event.get("c"))) {
                        analytics.events.remove(event);
                        return event;
                    }
                }
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        throw new AssertionError("the analytics server got no " + category + " event");
    }

    @Test
    public void theGameStartsAndReportsItsActivation() throws Exception {
        assertTrue(AppApplication.getApplication() instanceof EmpireApplication);
        Map<String, String> activate = analyticsEvent("activate");
        assertEquals("com.hts.ams", activate.get("p"));
        assertEquals("hg_ams_gp", activate.get("pf"));
        assertFalse(activate.get("did").isEmpty());

        // The userId in the JSON reaches the analytics login event as its "uid".
        game.getPublishImpl().trackEvent("enterServer", "{\"userId\":\"u42\"}");
        assertEquals("u42", analyticsEvent("login").get("uid"));

        // A second activity class reports its own activation with the same package value.
        AMSActivity older = Robolectric.buildActivity(AMSActivity.class).setup().get();
        assertEquals("com.hts.ams", analyticsEvent("activate").get("p"));
        assertTrue(older.getPayment() != null);
    }

    @Test
    public void trackedLogsReachAnalyticsWithTheirParts() {
        FirebaseAnalytics.EVENTS.clear();
        // "UserProperty@" followed by JSON sets user properties. Its "cLv" value appears as
        // "city_lv", and "platform" is added as "Android".
        game.trackAnalyticLog("UserProperty@{\"pLv\":5,\"cLv\":7,\"uid\":\"u1\",\"vip\":2,\"pay\":1,\"isInGuide\":\"0\",\"isInAlliance\":\"1\"}");
        assertEquals("7", FirebaseAnalytics.USER_PROPERTIES.get("city_lv"));
        assertEquals("Android", FirebaseAnalytics.USER_PROPERTIES.get("platform"));

        // The part before "#" is the event name. After it, "5" ends up under "lv" and "fast" under
        // "value".
        game.trackAnalyticLog("build_barracks#5,lv&fast");
        Object[] custom = FirebaseAnalytics.EVENTS.get(0);
        assertEquals("build_barracks", custom[0]);
        assertEquals("5", ((Bundle) custom[1]).getString("lv"));
        assertEquals("fast", ((Bundle) custom[1]).getString("value"));

        game.trackAnalyticLog("an_event_name_that_is_longer_than_thirty_two");
        // The name is cut to its first 32 characters.
        assertEquals("an_event_name_that_is_longer_tha", FirebaseAnalytics.EVENTS.get(1)[0]);
    }

    @Test
    public void aCrashLeavesItsAnchorFile() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        // Calls the handler the game installed, as a crash would. The file it leaves holds the
        // time in seconds, which must fall between the two clock readings.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        try (FileInputStream in = game.openFileInput("last_crash_info")) {
            long written = Long.parseLong(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(written >= before && written <= System.currentTimeMillis() / 1000);
        }

        // The last command is kept in the "crashCommand" preferences under "name".
        game.recordCmd("march 12");
        assertEquals("march 12", game.getSharedPreferences("crashCommand", Context.MODE_PRIVATE).getString("name", ""));
        // the log goes to a mail app, addressed
        LogcatHelper.sendLog(game, true);
        assertEquals("mailto:bugreport@studio.example", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVkResultReachesTheEngine() throws Exception {
        Native.NOTIFICATIONS.clear();
        // A cancelled VK authorization result is passed to the engine as a failed third-party
        // login, with "vk" as the platform.
        game.onActivityResult(VKServiceActivity.VKServiceType.Authorization.getOuterCode(), Activity.RESULT_CANCELED, null);
        String[] posted = Native.NOTIFICATIONS.get(0);
        assertEquals("onResponsed3rdPlatform", posted[0]);
        assertEquals("login_failed_other", new JSONObject(posted[1]).getString("msgId"));
        assertEquals("vk", new JSONObject(posted[1]).getString("platform"));

        AppsFlyerLib.EVENTS.clear();
        // The level is passed as an Integer under "af_level", which the equality with 12 checks.
        game.getPublishImpl().triggerEventAchievedLevel(12);
        assertEquals("af_level_achieved", AppsFlyerLib.EVENTS.get(0)[0]);
        assertEquals(12, ((Map<?, ?>) AppsFlyerLib.EVENTS.get(0)[1]).get("af_level"));
    }

    @Test
    public void aPurchaseWithoutBillingFails() throws Exception {
        UnityPlayer.MESSAGES.clear();
        // With no billing on the device the purchase fails. Two messages go to Unity, and each
        // carries its own failedType.
        game.getPayment().Purchase("gold_1", "order-7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, new JSONObject(UnityPlayer.MESSAGES.get(0)[2]).getInt("failedType"));
        // Play services are missing on this device
        assertEquals(0xFD, new JSONObject(UnityPlayer.MESSAGES.get(1)[2]).getInt("failedType"));
        // Billing never finishes initializing, so the flag stays false.
        assertFalse(game.getPayment().isInitSucess());
    }
}

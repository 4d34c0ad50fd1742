/*
 * Drives GameActivity under Robolectric and checks what reaches Unity through
 * UnityPlayer.MESSAGES, whose entries hold the target object, the method and a JSON payload at
 * indexes 0, 1 and 2. setUp clears that list and the static caches of DisplayModeHelper and
 * DeveiceUtil, so each test starts with no messages, no target activity and no cached device id.
 * Deep links enter through openedInABrowser, which routes a URL through StartActivity as the
 * launcher would, and lastSent picks the newest payload sent for a method. The first test changes
 * the JVM-wide default locale and time zone, and tearDown puts them back.
 */
package com.obsatix.notifylib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obsatix.displaymode.DisplayModeHelper;
import com.unity3d.player.UnityPlayer;

import launch.Launch;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsatix.utils.DeveiceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statics of the game screen that Unity calls: device queries, deep links, display and
 * keyboard changes, support chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenApisTest {
    private Application app;
    /**
     * Captured when JUnit creates the instance for a test, so tearDown can restore the defaults
     * that deviceQueriesAndADeepLinkReachUnity overrides; they are process-wide and would
     * otherwise leak into later tests.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        UnityPlayer.MESSAGES.clear();
        // these helpers keep their first activity and id for the life of the process
        ReflectionHelpers.setStaticField(DisplayModeHelper.class, "sTargetActivity", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(DeveiceUtil.class, "deviceIdCache").clear();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /**
     * Walks MESSAGES from newest to oldest, so an earlier message for the same method never hides
     * a later one, and parses the payload at index 2; it throws an AssertionError naming the
     * method when none was sent.
     */
    private static JSONObject lastSent(String method) throws Exception {
        for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
            if (UnityPlayer.MESSAGES.get(i)[1].equals(method)) {
                return new JSONObject(UnityPlayer.MESSAGES.get(i)[2]);
            }
        }
        throw new AssertionError("Unity got no " + method);
    }

    /** A link as a browser opens it: the package manager picks the launcher, which hands it on. */
    private Intent openedInABrowser(String url) {
        // The intent Launch builds must resolve to StartActivity; the helper returns whatever
        // StartActivity starts next, and the tests hand that intent to GameActivity.
        Intent link = Launch.openedInABrowser(app, url);
        assertEquals(StartActivity.class.getName(), link.getComponent().getClassName());
        // setup() runs create, start and resume, so StartActivity has already forwarded the link
        // by the time getNextStartedActivity is read.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void deviceQueriesAndADeepLinkReachUnity() throws Exception {
        // Marking the consent as shown lets StartActivity go straight on to the game, as
        // StartTest.agreedBeforeGoesStraightToTheGame checks; without it no activity would be
        // started from the link.
        PrivacyDialog.putBoolean(app, "key_privacy_dialog_has_show", true);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                openedInABrowser("htsams://open/base?tab=mail")).setup();

        JSONObject wake = lastSent("OnWakeUpAppFromOutside");
        assertEquals("htsams://open/base?tab=mail", wake.getString("fullURL"));
        assertEquals("/base", wake.getString("path"));
        assertEquals("tab=mail", wake.getString("query"));
        // GetDeepLinkURL returns the same JSON text that was sent to Unity, and keeps it until
        // SetDeepLinkURLEmpty sets it to an empty string.
        assertEquals(wake.toString(), GameActivity.GetDeepLinkURL());
        GameActivity.SetDeepLinkURLEmpty();
        assertEquals("", GameActivity.GetDeepLinkURL());

        // the game runs (singleTask): the next link comes as a new intent and is handled on resume
        game.pause().newIntent(openedInABrowser("htsams://open/shop?item=7")).resume();
        // Because lastSent scans from the end, this reads the second link's payload, not the first
        // one that is still in MESSAGES.
        wake = lastSent("OnWakeUpAppFromOutside");
        assertEquals("/shop", wake.getString("path"));
        assertEquals("item=7", wake.getString("query"));

        // The JSON argument reaches Unity under the same method name with its fields intact.
        GameActivity.OnCallThirdChannelSDKBlock("{\"channel\":\"vk\"}");
        assertEquals("vk", lastSent("OnCallThirdChannelSDKBlock").getString("channel"));

        // each id keeps its own value, whichever is asked first
        String udid = OpenUDID_manager.getOpenUDID();
        // The channel id is the OpenUDID plus the suffix _hg_ams_gp, and the first such query also
        // marks the device as a new install.
        assertEquals(udid + "_hg_ams_gp", DeveiceUtil.getOpenUid());
        assertTrue(DeveiceUtil.isNewInstallDevice);
        // The id without channel is the bare OpenUDID, and asking for it in between leaves the
        // channel id asked for next unchanged.
        assertEquals(udid, DeveiceUtil.getOpenUidWithoutChannel());
        assertEquals(udid + "_hg_ams_gp", DeveiceUtil.getOpenUid());
        // Clearing the g_preferences file and the in-memory cache makes both ids be derived
        // afresh; this time the bare id is asked first and both still match the earlier values.
        app.getSharedPreferences("g_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        ReflectionHelpers.<Map<?, ?>>getStaticField(DeveiceUtil.class, "deviceIdCache").clear();
        assertEquals(udid, DeveiceUtil.getOpenUidWithoutChannel());
        assertEquals(udid + "_hg_ams_gp", DeveiceUtil.getOpenUid());
        assertEquals(udid, DeveiceUtil.getOpenUidWithoutChannel());
        // a channel that shares the suffix, its name read at run time
        game.get().m_gamePublisher = () -> new String("hg_ams_jp");
        app.getSharedPreferences("g_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        ReflectionHelpers.<Map<?, ?>>getStaticField(DeveiceUtil.class, "deviceIdCache").clear();
        // Even with the publisher name changed and the caches cleared again, the channel id keeps
        // the _hg_ams_gp suffix.
        assertEquals(udid + "_hg_ams_gp", DeveiceUtil.getOpenUid());

        // A value stored as the string "true" in Cocos2dxPrefsFile is read back as boolean true.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("sound", "true").commit();
        assertTrue(DeveiceUtil.GetBoolForKeyFrom2DX("sound"));

        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh-Hant", DeveiceUtil.getLanguage());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // The offset is in seconds: GMT-05:00 is -5 × 3600 = -18000, where milliseconds would give
        // -18000000.
        assertEquals(-18000, GameActivity.GetTimeZoneRawOffset());
        // The expected form is a four digit year, then month and day, a space, and hours, minutes
        // and seconds, each as two digits.
        assertTrue(GameActivity.GetSystemTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(DeveiceUtil.IsTablet());
        // a 10 inch tablet
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        // At mdpi, 160 dots per inch, 1280 by 800 dp is 8 by 5 inches, a diagonal of about 9.4
        // inches.
        assertTrue(DeveiceUtil.IsTablet());
    }

    @Test
    public void aDisplayChangeSendsItsSize() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The size given here, 1280 by 720, is what the OnScreenDisplayChanged payload is expected
        // to carry, together with a top safe inset of 0.
        DisplayModeHelper.onConfigurationChanged(1280, 720);
        // the system measures the window again after a rotation
        game.getWindow().getDecorView().requestApplyInsets();
        // Runs the posted inset pass and whatever it queues, so the message is sent before
        // lastSent looks.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject display = lastSent("OnScreenDisplayChanged");
        assertEquals(1280, display.getInt("screenW"));
        assertEquals(720, display.getInt("screenH"));
        assertEquals(0, display.getInt("safeTop"));
    }

    @Test
    public void anOpenKeyboardSendsItsHeight() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        View player = game.findViewById(android.R.id.content);
        // The root view's height is the full-screen height that the keyboard check compares
        // against.
        int height = player.getRootView().getHeight();
        // the keyboard covers the lower half of the screen: the window's visible frame shrinks
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Halving the display height shrinks the visible frame; for a height of 801 the display
        // becomes 400 and the expected keyboard height is 801 - 400 = 401, which is why the test
        // subtracts rather than reusing height / 2.
        display.setHeight(height / 2);
        // Global layout listeners run only when dispatched, so the test fires them by hand after
        // each size change.
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        // Unlike lastSent, this requires the newest message itself to be OnOpenKeyboard, whose
        // payload is the height as plain text, not JSON.
        String[] open = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("OnOpenKeyboard", open[1]);
        assertEquals(Integer.toString(height - height / 2), open[2]);

        // Restoring the full height makes the next layout pass report the keyboard as closed.
        display.setHeight(height);
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("OnCloseKeyboard", UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1)[1]);
    }

    @Test
    public void supportChatSaysItIsUnavailable() {
        Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity.openZCChat("player-1");
        // Idling the main looper lets the toast queued by openZCChat appear before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Customer service chat is not available.", ShadowToast.getTextOfLatestToast());
    }
}

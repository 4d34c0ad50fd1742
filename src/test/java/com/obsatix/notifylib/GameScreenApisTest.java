package com.obsatix.notifylib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statics of the game screen that Unity calls: device queries, deep links, display and
 * keyboard changes, support chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenApisTest {
    private Application app;
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        UnityPlayer.MESSAGES.clear();
        // these helpers keep their first activity and id for the life of the process
        ReflectionHelpers.setStaticField(DisplayModeHelper.class, "sTargetActivity", null);
        ReflectionHelpers.setStaticField(DeveiceUtil.class, "deviceIdCache", null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    private static JSONObject lastSent(String method) throws Exception {
        for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
            if (UnityPlayer.MESSAGES.get(i)[1].equals(method)) {
                return new JSONObject(UnityPlayer.MESSAGES.get(i)[2]);
            }
        }
        throw new AssertionError("Unity got no " + method);
    }

    @Test
    public void deviceQueriesAndADeepLinkReachUnity() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amsgame://open/base?tab=mail"));
        Robolectric.buildActivity(GameActivity.class, link).setup();

        JSONObject wake = lastSent("OnWakeUpAppFromOutside");
        assertEquals("amsgame://open/base?tab=mail", wake.getString("fullURL"));
        assertEquals("/base", wake.getString("path"));
        assertEquals("tab=mail", wake.getString("query"));
        assertEquals(wake.toString(), GameActivity.GetDeepLinkURL());
        GameActivity.SetDeepLinkURLEmpty();
        assertEquals("", GameActivity.GetDeepLinkURL());

        GameActivity.OnCallThirdChannelSDKBlock("{\"channel\":\"vk\"}");
        assertEquals("vk", lastSent("OnCallThirdChannelSDKBlock").getString("channel"));

        assertEquals(OpenUDID_manager.getOpenUDID() + "_hg_ams_gp", DeveiceUtil.getOpenUid());
        assertTrue(DeveiceUtil.isNewInstallDevice);

        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("sound", "true").commit();
        assertTrue(DeveiceUtil.GetBoolForKeyFrom2DX("sound"));

        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh-Hant", DeveiceUtil.getLanguage());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        assertEquals(-18000, GameActivity.GetTimeZoneRawOffset());
        assertTrue(GameActivity.GetSystemTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aDisplayChangeSendsItsSize() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        DisplayModeHelper.onConfigurationChanged(1280, 720);
        // the system measures the window again after a rotation
        game.getWindow().getDecorView().requestApplyInsets();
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
        int height = player.getRootView().getHeight();
        // the keyboard covers the lower half of the screen: the window's visible frame shrinks
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(height / 2);
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        String[] open = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("OnOpenKeyboard", open[1]);
        assertEquals(Integer.toString(height - height / 2), open[2]);

        display.setHeight(height);
        player.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("OnCloseKeyboard", UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1)[1]);
    }

    @Test
    public void supportChatSaysItIsUnavailable() {
        Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity.openZCChat("player-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Customer service chat is not available.", ShadowToast.getTextOfLatestToast());
    }
}

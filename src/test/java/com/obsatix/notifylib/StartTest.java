package com.obsatix.notifylib;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import launch.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsatix.utils.DeveiceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        UnityPlayer.MESSAGES.clear();
        DeveiceUtil.SetAgreePrivateAlert(false);
    }

    private StartActivity launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    @Test
    public void agreeingToTheConsentStartsTheGame() {
        StartActivity start = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        assertNull(shadowOf(start).getNextStartedActivity());

        consent.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PrivacyDialog.hasShowPrivacyDialog(app));
        assertTrue(DeveiceUtil.GetAgreePrivateAlert());
        assertTrue(start.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertSame(game, GameActivity.getInstance());
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(game.isAppInForeground());
    }

    @Test
    public void agreedBeforeGoesStraightToTheGame() {
        PrivacyDialog.putBoolean(app, "key_privacy_dialog_has_show", true);
        StartActivity start = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingAsksAgainAndAgreeingThereStartsTheGame() {
        StartActivity start = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);
        assertFalse(PrivacyDialog.hasShowPrivacyDialog(app));

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyDialog.hasShowPrivacyDialog(app));
        assertEquals(GameActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}

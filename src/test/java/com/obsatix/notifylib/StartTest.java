/*
 * Checks the launch flow: StartActivity shows a PrivacyDialog consent first and starts
 * GameActivity only once consent is recorded, either at first launch or on a later launch after
 * agreeing. setUp clears UnityPlayer.MESSAGES and resets the agreement flag in DeveiceUtil, and
 * launch starts StartActivity from the launcher intent and idles the main looper so the dialog is
 * up. Refusing brings an AlertDialog that asks again, and agreeing there also starts the game.
 * consentOf and tapLink build a dialog for a given channel name and press one of the clickable
 * spans in its text.
 */
package com.obsatix.notifylib;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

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
        // Resets the agreement flag so consent given in one test cannot carry into the next.
        DeveiceUtil.SetAgreePrivateAlert(false);
    }

    private StartActivity launch() {
        // The package manager's launch intent for this app is what the system would send, so the
        // test goes through StartActivity as on a real start.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Idles the main looper so anything StartActivity posted during setup, such as showing the
        // dialog, has run.
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    @Test
    public void agreeingToTheConsentStartsTheGame() {
        StartActivity start = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        // Without consent nothing is started yet.
        assertNull(shadowOf(start).getNextStartedActivity());

        consent.findViewById(R.id.confirm).performClick();
        // The game is only started once the work posted by the click has run.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing both marks the dialog as shown and sets the agreement flag, and StartActivity
        // finishes itself.
        assertTrue(PrivacyDialog.hasShowPrivacyDialog(app));
        assertTrue(DeveiceUtil.GetAgreePrivateAlert());
        assertTrue(start.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // Once created, GameActivity is both its own instance and UnityPlayer.currentActivity, and
        // counts as in the foreground after setup resumes it.
        assertSame(game, GameActivity.getInstance());
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(game.isAppInForeground());
    }

    @Test
    public void agreedBeforeGoesStraightToTheGame() {
        // With this flag already stored no dialog appears and the game is started directly.
        PrivacyDialog.putBoolean(app, "key_privacy_dialog_has_show", true);
        StartActivity start = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingAsksAgainAndAgreeingThereStartsTheGame() {
        StartActivity start = launch();
        // Cancel does not record consent; it opens a plain AlertDialog that asks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);
        assertFalse(PrivacyDialog.hasShowPrivacyDialog(app));

        // The positive button of that second dialog counts as agreeing, so the flag is stored and
        // the game starts.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyDialog.hasShowPrivacyDialog(app));
        assertEquals(GameActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** The consent dialog of a channel whose name the build reads at run time, not as a literal. */
    private static PrivacyDialog consentOf(StartActivity start, String channel) {
        PrivacyDialog dialog = new PrivacyDialog(start);
        // new String gives an object distinct from the literal passed in, so the dialog has to
        // compare channel names by content to pick its text.
        dialog.m_gamePublisher = () -> new String(channel);
        dialog.show();
        return dialog;
    }

    private static void tapLink(PrivacyDialog dialog, int number) {
        // Collects the clickable spans of the consent text; number counts from 1, so 1 picks
        // links[0].
        TextView text = dialog.findViewById(R.id.center_container);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[number - 1].onClick(text);
    }

    @Test
    public void aChannelGetsItsOwnConsentTextAndLinks() {
        StartActivity start = launch();
        PrivacyDialog mi = consentOf(start, "ams_cn_mi");
        assertTrue(((TextView) mi.findViewById(R.id.center_container)).getText().toString().contains("小米游戏服务SDK"));
        tapLink(mi, 4);
        // For channel ams_cn_mi the text names that channel's SDK, and the fourth link opens its
        // privacy page through an intent whose data is that URL.
        assertEquals("https://privacy.mi.com/xiaomigame-sdk/zh_CN/", shadowOf(start).getNextStartedActivity().getDataString());

        // this channel opens its pages in the app
        PrivacyDialog oppo = consentOf(start, "ams_cn_oppo");
        // For ams_cn_oppo the first link shows a PrivacyAlertDialog inside the app instead, so no
        // activity is started.
        tapLink(oppo, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyAlertDialog);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}

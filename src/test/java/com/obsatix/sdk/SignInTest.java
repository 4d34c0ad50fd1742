/*
 * Checks that sign-ins started from GameActivity send their outcome to Unity as
 * OnResponseBindPlatform. setUp builds the game, drops whatever onCreate started and clears
 * MESSAGES, so the next started activity is the sign-in screen a test triggers. answerSignIn
 * builds that screen from its intent and passes its result code and intent back through
 * receiveResult, which ends in the game's onActivityResult. lastSent requires the newest message
 * to be for the named method. The last tests cover the TwitterSdkLoader deep link callback and how
 * SdkManager combines its loaders' answers to onActivityResult.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.common.ServiceLoginCode;
import com.obsatix.notifylib.GameActivity;
import com.unity3d.player.UnityPlayer;

import launch.Launch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() {
        Launch.prepareDevice(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // what onCreate asked for
        while (shadowOf(game).getNextStartedActivity() != null) { }
        UnityPlayer.MESSAGES.clear();
    }

    /** Runs the sign-in screen that the game started and hands its answer back to the game. */
    private void answerSignIn() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // The screen's class is looked up by name from the request, so the helper works for any
        // sign-in activity the game starts.
        Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, request.intent).setup().get();
        // The screen's own result code and intent are handed back as if the system had delivered
        // them.
        shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static JSONObject lastSent(String method) throws Exception {
        // Unlike GameScreenApisTest.lastSent this does not search: the very last message must be
        // for the method, or the assertion fails.
        String[] last = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals(method, last[1]);
        return new JSONObject(last[2]);
    }

    @Test
    public void aVkLoginThatFailsReachesUnity() throws Exception {
        VKLoginHelper.VKLogin();
        answerSignIn();
        JSONObject answer = lastSent("OnResponseBindPlatform");
        // The VKLoginHelper screen's answer is reported as LoginFailed, with platform 9.
        assertEquals(ServiceLoginCode.LoginFailed, answer.getInt("LoginCode"));
        assertEquals(9, answer.getInt("platform"));
    }

    @Test
    public void aCancelledLineLoginReachesUnity() throws Exception {
        LineSdkLoader.LineLogin();
        answerSignIn();
        JSONObject answer = lastSent("OnResponseBindPlatform");
        // The LineSdkLoader screen's own answer is reported as a user cancel, with platform 15.
        assertEquals(ServiceLoginCode.UserCanceled, answer.getInt("LoginCode"));
        assertEquals(15, answer.getInt("platform"));
    }

    @Test
    public void aLineLoginWithoutAnAnswerFails() throws Exception {
        LineSdkLoader.LineLogin();
        // A cancelled result with no intent is reported as LoginFailed, not UserCanceled.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(ServiceLoginCode.LoginFailed, lastSent("OnResponseBindPlatform").getInt("LoginCode"));
    }

    @Test
    public void aTwitterDeepLinkReachesUnityWithItsParts() throws Exception {
        // The authorization URL is opened as a started activity whose data is that exact URL.
        TwitterSdkLoader.openTwitterAuthorizationURL("https://api.twitter.com/oauth/authorize?oauth_token=t1");
        assertEquals("https://api.twitter.com/oauth/authorize?oauth_token=t1",
                shadowOf(game).getNextStartedActivity().getData().toString());

        // The callback arrives as a new intent on the running game; its URI is split into scheme,
        // host, a path with its leading slash, and the query without the question mark.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("htsams://twitter/callback?oauth_verifier=v1")));
        JSONObject link = lastSent("DeepLinkTwitter");
        assertEquals("htsams", link.getString("scheme"));
        assertEquals("twitter", link.getString("host"));
        assertEquals("/callback", link.getString("path"));
        assertEquals("oauth_verifier=v1", link.getString("query"));
    }

    @Test
    public void everyLoaderSeesEachResultAndAnyClaimCounts() {
        SdkManager sdks = game.getSdkManager();
        // PayGoogleV3 claims every result; the others only their own request codes
        assertEquals(5, sdks.mList.size());
        // Request code 12345 belongs to none of the loaders, so true here comes from PayGoogleV3
        // alone.
        assertEquals(true, sdks.onActivityResult(12345, Activity.RESULT_OK, new Intent()));
        // Removing the entry at index 1, the one that claims every result, leaves no loader to
        // claim it, and handling it starts nothing.
        sdks.mList.remove(1);
        assertFalse(sdks.onActivityResult(12345, Activity.RESULT_OK, new Intent()));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}

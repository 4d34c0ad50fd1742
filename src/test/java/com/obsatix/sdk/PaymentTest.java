/*
 * Checks the Google Play purchase path when GoogleApiAvailability is shadowed to report Play
 * services as available, with no store to connect to. The shadow needs the
 * com.google.android.gms.common package instrumented, because Robolectric only shadows classes it
 * loads through its own class loader. Each test creates GameActivity, whose onCreate starts the
 * billing setup and logs it to Unity, and sent filters UnityPlayer.MESSAGES by target object and
 * method. The tests cover a query and a purchase that fail, and the cap on reconnect attempts
 * after disconnection.
 */
package com.obsatix.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obsatix.base.Payment;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Play purchases on a device that has Play services; the billing stand-in has no store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class PaymentTest {
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Returning ConnectionResult.SUCCESS is what makes the code under test treat Play
            // services as present.
            return ConnectionResult.SUCCESS;
        }
    }

    private GameActivity game;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        UnityPlayer.MESSAGES.clear();
        // setup runs GameActivity's onCreate, which sends the first LogTrackToUnity message that
        // the tests read at index 0.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The payloads Unity received for one method, on the given object. */
    private static List<JSONObject> sent(String object, String method) throws Exception {
        List<JSONObject> payloads = new ArrayList<>();
        for (String[] message : UnityPlayer.MESSAGES) {
            if (message[0].equals(object) && message[1].equals(method)) {
                payloads.add(new JSONObject(message[2]));
            }
        }
        return payloads;
    }

    @Test
    public void anUnpaidPurchaseFails() throws Exception {
        // The first log comes from billing setup: it names pay channel 1 and carries code 3, while
        // the store is not ready and has no country code.
        JSONObject setup = sent("Main", "LogTrackToUnity").get(0);
        assertEquals(1, setup.getInt("PayChannel"));
        assertEquals(3, setup.getInt("code"));
        assertFalse(PayGoogleV3.GetIapReady());
        assertEquals("", PayGoogleV3.GetStoreCountryCode());

        // Product ids are passed as one comma-separated string; with no connection the query logs
        // code -1 and Unity gets no OnQueryedIapList.
        PayGoogleV3.queryProductDetailsAsync("gem_1,gem_2", "");
        JSONObject query = sent("Main", "LogTrackToUnity").get(1);
        assertEquals(-1, query.getInt("code"));
        assertEquals(0, sent("Main", "OnQueryedIapList").size());

        // The display name chooses which Unity object gets purchase callbacks; it is static, so
        // the finally block puts Main back for the tests that follow.
        Payment.SetCallbackUnityDisplayName("Shop");
        try {
            PayGoogleV3.Purchase("gem_1", "order-1", "player-1");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Payment.SetCallbackUnityDisplayName("Main");
        }
        JSONObject failed = sent("Shop", "CallPayFailed").get(0);
        // The failure reaches only Shop, with failedType -999, and no success is sent.
        assertEquals(-999, failed.getInt("failedType"));
        assertEquals(0, sent("Main", "CallPayFailed").size());
        assertEquals(0, sent("Shop", "CallPaySuccess").size());
    }

    @Test
    public void reconnectingStopsAfterFourRetries() throws Exception {
        BillingClientLifecycle billing = BillingClientLifecycle.getInstance(game.getApplication());
        // Five disconnects: the first four each restart the connection, and the fifth finds the
        // retry limit reached.
        for (int i = 0; i < 5; i++) {
            billing.onBillingServiceDisconnected();
        }
        List<JSONObject> logs = sent("Main", "LogTrackToUnity");
        JSONObject last = logs.get(logs.size() - 1);
        assertEquals(-1, last.getInt("code"));
        assertEquals("onBillingServiceDisconnected :Retry connection max", last.getString("msg"));
        // the first setup in onCreate, then one more for each of the four restarts
        assertEquals(1 + 4 + 1, logs.size());
    }
}

/*
 * Checks the static Apis classes under com.renbetor.vframework.platform that Unity calls: battery
 * readings, message delivery to registered callbacks, emoji rendering to RGBA bytes, and memory
 * and device queries. The battery, message, memory and device classes are attached to an activity
 * before the tests read system values from them; before that, the memory and device queries return
 * fixed fallbacks. Static state such as the battery monitor and the memory and device sActivity
 * fields is reset through reflection where a test depends on its starting value. Native graphics
 * mode makes text really draw into bitmaps, so the rendered bytes can be checked for ink.
 */
package com.renbetor.vframework.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.obsatix.Emoji.EmojiHelper;

import launch.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The com.renbetor.vframework.platform statics that Unity calls, and the emoji twin EmojiHelper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformApisTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        // A plain Activity is enough for each Attach; no game activity is needed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aBatteryBroadcastChangesTheReadings() {
        // Clearing the static monitor makes Attach create a new one, so readings from an earlier
        // test cannot carry over.
        ReflectionHelpers.setStaticField(com.renbetor.vframework.platform.battery.BatteryMonitor.class, "sMonitor", null);
        com.renbetor.vframework.platform.battery.Apis.Attach(activity);
        // Before any broadcast the test expects a level ratio of 0.8 and not charging.
        assertEquals(0.8f, com.renbetor.vframework.platform.battery.Apis.GetBatteryLevelRatio(), 0.001f);
        assertFalse(com.renbetor.vframework.platform.battery.Apis.IsBatteryCharging());

        // Level 45 out of scale 100 gives the ratio 45 / 100 = 0.45, and the charging status turns
        // charging on.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Broadcast receivers run on the main looper, so it is idled before the readings are
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.45f, com.renbetor.vframework.platform.battery.Apis.GetBatteryLevelRatio(), 0.001f);
        assertTrue(com.renbetor.vframework.platform.battery.Apis.IsBatteryCharging());

        // the charger's broadcasts carry no battery level
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Power broadcasts change only the charging state; the level stays at the last battery
        // reading, 0.45.
        assertFalse(com.renbetor.vframework.platform.battery.Apis.IsBatteryCharging());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.renbetor.vframework.platform.battery.Apis.IsBatteryCharging());
        assertEquals(0.45f, com.renbetor.vframework.platform.battery.Apis.GetBatteryLevelRatio(), 0.001f);
    }

    @Test
    public void aMessageReachesARegisteredCallbackOnTheMainThread() throws Exception {
        // Filled by the callback so the test can check both the payload and the thread it arrived
        // on.
        final List<String> received = new ArrayList<>();
        final AtomicReference<Thread> on = new AtomicReference<>();
        com.renbetor.vframework.platform.message.IMessageCallback callback = new com.renbetor.vframework.platform.message.IMessageCallback() {
            @Override
            public void OnReceiveMessage(String messageId, int arg1, int arg2, String payload) {
                received.add(messageId + "/" + arg1 + "/" + arg2 + "/" + payload);
                on.set(Thread.currentThread());
            }

            @Override
            public String GetName() {
                return "test";
            }
        };
        // The message center is static, so the callback is unregistered in finally to keep it from
        // receiving messages in other tests.
        com.renbetor.vframework.platform.message.UnityMessageCenter.RegisterMessageCallback(callback);
        try {
            com.renbetor.vframework.platform.message.Apis.Attach(activity);
            // The message is sent from a second thread, and joining it makes sure the send has
            // returned before the checks.
            Thread sender = new Thread(() -> com.renbetor.vframework.platform.message.Apis.SendMessageFromNativeMainThread("purchase", 1, 2, "{}"));
            sender.start();
            sender.join();
            // Delivery is posted to the main looper, so nothing arrives until it is idled.
            assertTrue(received.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            // The fields arrive in order as id, arg1, arg2 and payload.
            assertEquals("purchase/1/2/{}", received.get(0));
            assertSame(Looper.getMainLooper().getThread(), on.get());
        } finally {
            com.renbetor.vframework.platform.message.UnityMessageCenter.UnregisterMessageCallback(callback);
        }
    }

    /**
     * Counts pixels whose alpha byte is non-zero; in RGBA order alpha is at offset 3 of each 4
     * byte pixel, so a 32 by 32 image has 4096 bytes of which 1024 alpha bytes are checked.
     */
    private static int inkedPixels(byte[] rgba) {
        int inked = 0;
        for (int i = 3; i < rgba.length; i += 4) {
            if (rgba[i] != 0) {
                inked++;
            }
        }
        return inked;
    }

    @Test
    public void aDrawnCharacterLeavesInkInTheTextureBytes() {
        // The text is passed as UTF-8 bytes, and the result is sized width × height × 4, here 32 ×
        // 32 × 4 = 4096 bytes.
        byte[] text = "W".getBytes(StandardCharsets.UTF_8);
        byte[] rgba = com.renbetor.vframework.platform.graphic.Apis.RenderEmojiToBitmapAsBytes(text, 32, 32);
        assertEquals(32 * 32 * 4, rgba.length);
        assertTrue(inkedPixels(rgba) > 0);

        // EmojiHelper.renderToBytes gives output of the same size and also leaves ink.
        byte[] twin = EmojiHelper.renderToBytes(text, 32, 32);
        assertEquals(32 * 32 * 4, twin.length);
        assertTrue(inkedPixels(twin) > 0);
        // Empty text draws nothing, so every alpha byte stays zero.
        assertEquals(0, inkedPixels(EmojiHelper.renderToBytes(new byte[0], 32, 32)));
    }

    @Test
    public void queriesBeforeAttachAnswerTheirFallbacks() {
        // With no activity attached the memory queries answer 9999999 and 99999999 and report no
        // low memory.
        ReflectionHelpers.setStaticField(com.renbetor.vframework.platform.memory.Apis.class, "sActivity", null);
        assertEquals(9999999, com.renbetor.vframework.platform.memory.Apis.GetLargeMemoryClassInMb());
        assertEquals(99999999, com.renbetor.vframework.platform.memory.Apis.GetSystemFreeMemoryInMb());
        assertFalse(com.renbetor.vframework.platform.memory.Apis.IsLowMemory());

        com.renbetor.vframework.platform.memory.Apis.Attach(activity);
        // After Attach the large memory class comes from the system and is below the fallback.
        assertTrue(com.renbetor.vframework.platform.memory.Apis.GetLargeMemoryClassInMb() < 9999999);

        ReflectionHelpers.setStaticField(com.renbetor.vframework.platform.device.Apis.class, "sActivity", null);
        // Device memory info is an empty string before Attach and a text starting with
        // SysFree(mb): after it.
        assertEquals("", com.renbetor.vframework.platform.device.Apis.GetMemoryInfo());
        com.renbetor.vframework.platform.device.Apis.Attach(activity);
        assertTrue(com.renbetor.vframework.platform.device.Apis.GetMemoryInfo().startsWith("SysFree(mb):"));
    }
}

/*
 * Covers the game's notification paths. These are scheduling through WorkManager, posting only
 * while the game screen is not in front, and tapping back through StartActivity to GameActivity.
 * They also cover asking once for POST_NOTIFICATIONS, remote pushes through the Firebase service,
 * and the older receiver and intent-service handlers. setUp prepares the device, installs a test
 * WorkManager that runs work synchronously, clears PushHelper's static permission flags and
 * resumes a GameActivity. Tests that need the game in the background call pause().stop() on it
 * first, and delays are met only when the test driver says so.
 */
package org.obsatix.notifies;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.obsatix.notifylib.GameActivity;
import com.obsatix.notifylib.PrivacyDialog;
import com.obsatix.notifylib.StartActivity;

import launch.Launch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsatix.notifies.fcm.HGFirebaseMessagingService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Application app;
    private NotificationManager notifications;
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        // With SynchronousExecutor, the worker has finished by the time setInitialDelayMet
        // returns, so the next line can inspect its result.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // PushHelper keeps the permission state of the process in static fields
        ReflectionHelpers.setStaticField(PushHelper.class, "sIsGrantedPushPermissions", false);
        // Both flags are static and would carry one test's permission answer into the next.
        ReflectionHelpers.setStaticField(PushHelper.class, "sIsAlreadyDenied", false);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Leaves GameActivity resumed, which counts as the game being in front (see
        // nothingIsShownWhileTheGameIsInFront).
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Work is tagged with the notification id as a string, and exactly one entry is required, so a
     * second schedule under the same id fails here.
     */
    private WorkInfo scheduled(int id) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(Integer.toString(id)).get();
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    @Test
    public void aScheduledNotificationIsPostedAfterItsDelayAndOpensTheGame() throws Exception {
        GameActivity.PushNotification(7, 60, "Troops ready", "Your troops are trained");
        WorkInfo work = scheduled(7);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The game must be in the background before the delay is met; otherwise the worker posts
        // nothing.
        game.pause().stop();
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());

        Notification shown = shadowOf(notifications).getNotification(7);
        assertNotNull(shown);
        assertEquals("Troops ready", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your troops are trained", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LocalNotificationManager.NOTICE_CHANNLE_LOCAL_1, shown.getChannelId());

        // The tap intent targets StartActivity, which must then start GameActivity so that it sees
        // a startup from a notification.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // Set before StartActivity is built because its flow depends on this privacy flag; the
        // activity it starts next is used to build GameActivity.
        PrivacyDialog.putBoolean(app, "key_privacy_dialog_has_show", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        Robolectric.buildActivity(GameActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        assertTrue(GameActivity.IsStartupFromNotification());
    }

    @Test
    public void aCancelledNotificationIsNotPosted() throws Exception {
        // Cancelling a repeating notification leaves its work CANCELLED and posts nothing.
        GameActivity.RepeatNotification(8, 60, "Daily reward", "Come back for your reward", 3600);
        GameActivity.CancelNotification(8);
        assertEquals(WorkInfo.State.CANCELLED, scheduled(8).getState());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void nothingIsShownWhileTheGameIsInFront() throws Exception {
        GameActivity.PushNotification(9, 1, "Troops ready", "Your troops are trained");
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(scheduled(9).getId());
        // The work still ends SUCCEEDED although nothing was posted, because the worker finished
        // without showing anything.
        assertEquals(WorkInfo.State.SUCCEEDED, scheduled(9).getState());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** The names of the permissions the game screen has asked for since the last call. */
    private String asked() {
        StringBuilder names = new StringBuilder();
        Intent request;
        // Each permission request shows up as a started activity carrying
        // REQUEST_PERMISSIONS_NAMES. The loop drains them all, so the next call sees only newer
        // requests, and several names come back separated by spaces.
        while ((request = shadowOf(game.get()).getNextStartedActivity()) != null) {
            for (String name : request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) {
                names.append(name).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void theNotificationPermissionIsAskedOnce() {
        // Clears any requests made while the activity was set up, so the count starts from zero.
        asked();
        // With notifications disabled, the first push must ask for POST_NOTIFICATIONS.
        shadowOf(notifications).setNotificationsEnabled(false);
        GameActivity.PushNotification(10, 60, "Troops ready", "Your troops are trained");
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked());

        GameActivity.PushNotification(11, 60, "Troops ready", "Your troops are trained");
        // Runs anything posted to the main looper, so a delayed second request would be caught;
        // none is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", asked());
    }

    @Test
    public void theNotificationPermissionOfTheOlderVersionsIsAskedThroughTheirHelpers() {
        asked();
        // This is the package's own NotificationManager, not Android's; it returns false while
        // permission is missing and makes the request.
        assertEquals(false, org.obsatix.notifies.NotificationManager.CheckAndRequestNotificationPermission());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationPermissionFragment fragment = new NotificationPermissionFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        // The fragment asks through its host, so the request is found as an activity started for
        // result.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        fragment.onRequestPermissionsResult(NotificationPermissionFragment.PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the removal the fragment queues after a granted result, so findFragmentByTag sees
        // it gone.
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("permission"));
    }

    @Test
    public void aPushIsShownOnTheRemoteChannel() throws Exception {
        game.pause().stop();
        HGFirebaseMessagingService service = Robolectric.setupService(HGFirebaseMessagingService.class);
        // The "message" extra is JSON whose notificationID "42" becomes the notification id, shown
        // on the remote channel with the alert as text.
        service.onStartCommand(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("message", "{\"alert\":\"Your base is under attack\",\"notificationID\":\"42\"}"), 0, 1);
        Notification shown = shadowOf(notifications).getNotification(42);
        assertEquals(LocalNotificationManager.NOTICE_CHANNLE_REMOTE_1, shown.getChannelId());
        assertEquals("Your base is under attack", shown.extras.getString(Notification.EXTRA_TEXT));

        // A push with plain title and body extras is shown as well; its text is read from the
        // first notification in the shadow's list.
        service.onStartCommand(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "Event").putExtra("body", "The event starts now"), 0, 2);
        assertEquals("The event starts now", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // Nothing is asserted for a new token; the handler only has to return without throwing.
        service.onStartCommand(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token"), 0, 3);

        // a payload with neither a message nor an alert shows nothing
        LocalNotificationManager.handlePush(app, "", new JSONObject("{\"notificationID\":\"43\"}"));
        assertNull(shadowOf(notifications).getNotification(43));
    }

    @Test
    public void theOlderHandlersShowAndOpenTheirNotifications() {
        game.pause().stop();
        // the game's process is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED makes the process count as in the background. setProcesses replaces
        // the whole process list with this one entry.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
        // The code is passed as the string "5" and becomes notification id 5.
        new LocalNotificationReceiver().onReceive(app, new Intent()
                .putExtra(LocalNotificationManager.TITLE, "Harvest")
                .putExtra(LocalNotificationManager.BODY, "Your farms are full")
                .putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY, "5"));
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Harvest", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LocalNotificationManager.NOTICE_CHANNLE_LOCAL_1, shown.getChannelId());

        LocalNotificationIntentService clicks = Robolectric.setupService(LocalNotificationIntentService.class);
        // Called directly, so it runs on the test thread. The launch goes through the application
        // context, which is why it is read from shadowOf(app) and carries the code and
        // HG_PUSH_NOTICE extras.
        clicks.onHandleIntent(new Intent().putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY, "5"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("5", launch.getStringExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY));
        assertTrue(launch.hasExtra(LocalNotificationManager.HG_PUSH_NOTICE));
    }
}

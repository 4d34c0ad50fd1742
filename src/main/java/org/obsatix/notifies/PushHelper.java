/*
 * Schedules local notifications as delayed one-time WorkManager jobs and cancels them by tag, but
 * only once notification permission is known to be available. A request flows from
 * pushNotification into SendNotifyByWorkManager, which checks the shared static permission flags,
 * may run reuestPushPermissions to query the system or prompt the user, and then lets
 * doSendNotifyByWorkManager build the job for NotificationWorker. The singleton keeps the context
 * passed to setAppContext, which scheduling, cancelling and permission checks all read, so it must
 * be set first; prompting also needs it to be an Activity. Static helpers report foreground state,
 * the app label and the app icon.
 */
package org.obsatix.notifies;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.obsatix.notifylib.R;
import com.obsatix.notifylib.RequsetPermissionHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushHelper {
    public static final String TAG = "HGPush";
    /**
     * Gates the verbose Log.d tracing in this class and in the messaging service; error logs are
     * written regardless.
     */
    public static boolean DEBUG = false;
    /**
     * Passed as intervalSeconds when no repeat is wanted; it only travels in the job data under
     * INTERVAL_SECONDES.
     */
    public static final int NOTICE_ONLY_ONCE = -1;
    /**
     * Sentinel that cancel treats as "cancel every job" rather than as a tag; since
     * Integer.toString(-1) is also "-1", cancelNotification(-1) cancels everything.
     */
    public static final String CANCEL_ALL_NOTICE = "-1";
    private Context mAppContext;
    private static PushHelper instance;
    private static LocalNotificationManager manager;
    /**
     * Once set to true by the permission flow or the request callback, no code here sets it back
     * to false for the rest of the process.
     */
    private static boolean sIsGrantedPushPermissions = false;

    private void PushHelper() {
    }

    /**
     * Created lazily on first call; every caller shares this instance's context as well as the
     * static flags.
     */
    public static PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    private LocalNotificationManager getManager() {
        if (manager == null) {
            manager = new LocalNotificationManager(this.getAppContext());
        }
        return manager;
    }

    /**
     * The id becomes both the NOTIFICATION_CODE_KEY value and the WorkManager tag, so
     * cancelNotification with the same id finds the job; seconds is the initial delay, and a null
     * or empty title falls back to the app label.
     */
    public void pushNotification(int id, int seconds, String title, String msg, String sound, int intervalSeconds) {
        if (title == null || title.isEmpty()) {
            title = getAppName(this.getAppContext());
        }
        this.SendNotifyByWorkManager(title, msg, seconds, Integer.toString(id), sound, intervalSeconds);
    }

    public void pushNotification(int id, int seconds, String title, String msg, String sound) {
        this.pushNotification(id, seconds, title, msg, sound, NOTICE_ONLY_ONCE);
    }

    public void cancelNotification(int id) {
        this.cancel(Integer.toString(id));
    }

    public void cancelAll() {
        PushHelper.getInstance().cancel(CANCEL_ALL_NOTICE);
    }

    /**
     * Restores sIsAlreadyDenied from the denial record written by the request callback, so a user
     * who refused once is not prompted again and later pushes are dropped.
     */
    public void setAppContext(Context context) {
        this.mAppContext = context;
        sIsAlreadyDenied = RequsetPermissionHelper.HasRequestPermissionLog(context, REQUEST_PUSH_PERMISSION + "_" + DENIED);
    }

    public Context getAppContext() {
        return mAppContext;
    }

    final public static int REQUEST_CODE_ASK_PERMISSIONS = 109999;
    final private static String[] PushPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
    private static final String REQUEST_PUSH_PERMISSION = "POST_NOTIFICATIONS";
    private static final String DENIED = "Denied";
    /**
     * When true, SendNotifyByWorkManager stops prompting and drops notifications, and
     * IsGrantedPushPermissions returns false without querying the system.
     */
    private static boolean sIsAlreadyDenied = false;

    /**
     * Resolves permission in order: API level M or lower is granted outright; otherwise enabled
     * notifications count as granted; otherwise a missing permission leads to a prompt when a
     * rationale is due or no request was ever recorded, and to a recorded denial when neither
     * holds. A grant from the dialog arrives only through the callback in RequestPushPermission.
     */
    private void reuestPushPermissions() {
        if (DEBUG) {
            if (DEBUG)
                Log.d(TAG, "reuestPushPermissions:IsGranted?" + sIsGrantedPushPermissions + " sIsAlreadyDenied?" + sIsAlreadyDenied);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (DEBUG) {
                Log.d(TAG, "GrantedPushPermissions in sdk < 23");
            }
            sIsGrantedPushPermissions = true;
        } else {
            try {
                NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.areNotificationsEnabled()) {
                    if (DEBUG) {
                        Log.d(TAG, "areNotificationsEnabled");
                    }
                    sIsGrantedPushPermissions = true;
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "Request PushPermissions");
                    }
                    // Reached when notifications are off; if the runtime permission is still held,
                    // the else branch below marks it granted anyway, so jobs get scheduled.
                    int permissionCheck = mAppContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                    if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                        // The cast needs mAppContext to be an Activity; otherwise the
                        // ClassCastException lands in the Throwable catch and no flag changes.
                        boolean shouldShowRequestPermissionRationale = RequsetPermissionHelper.shouldShowRequestPermissionRationale(
                                (Activity) mAppContext, Manifest.permission.POST_NOTIFICATIONS);
                        if (DEBUG) {
                            Log.d(TAG, "shouldShowRequestPermissionRationale:" + shouldShowRequestPermissionRationale);
                        }
                        if (shouldShowRequestPermissionRationale) {
                            this.RequestPushPermission();
                        } else {
                            // With no rationale due, the user has either never been asked or has
                            // refused for good; the request record tells these apart.
                            if (!RequsetPermissionHelper.HasRequestPermissionLog(mAppContext, REQUEST_PUSH_PERMISSION)) {
                                this.RequestPushPermission();
                            } else {
                                if (DEBUG) {
                                    Log.d(TAG, "HasRequestPermissionLog-->Denied");
                                }
                                sIsAlreadyDenied = true;
                            }
                        }
                    } else {
                        sIsGrantedPushPermissions = true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void RequestPushPermission() {
        try {
            if (DEBUG) {
                Log.d(TAG, "Do RequestPushPermission");
            }
            // A grant sets the shared flag; a refusal sets sIsAlreadyDenied and writes the
            // "POST_NOTIFICATIONS_Denied" record that setAppContext reads later.
            RequsetPermissionHelper.requestPermission((Activity) mAppContext, PushPermissions, REQUEST_CODE_ASK_PERMISSIONS, isGranted -> {
                if (DEBUG) {
                    if (DEBUG)
                        Log.d(TAG, "OnRequestPermissionCallback: " + isGranted);
                }
                if (isGranted) {
                    sIsGrantedPushPermissions = true;
                } else {
                    sIsAlreadyDenied = true;
                    RequsetPermissionHelper.RecordRequestPermissionLog(mAppContext, REQUEST_PUSH_PERMISSION + "_" + DENIED);
                }
            });
            // Records that a prompt was made, whatever its outcome, so the no-rationale branch
            // above stops prompting again.
            RequsetPermissionHelper.RecordRequestPermissionLog(mAppContext, REQUEST_PUSH_PERMISSION);
        } catch (Exception e) {
        }
    }

    /**
     * A read-only check that never prompts or changes flags: true when the cached flag is set or
     * on API level M and lower, false after a known denial or any exception, otherwise the live
     * notification state or the permission result.
     */
    public boolean IsGrantedPushPermissions() {
        if (!sIsGrantedPushPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (sIsAlreadyDenied) {
                return false;
            }
            try {
                NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.areNotificationsEnabled()) {
                    return true;
                }
                int permissionCheck = mAppContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                return permissionCheck == PackageManager.PERMISSION_GRANTED;
            } catch (Throwable e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Without permission and without a known denial, runs the permission flow once and schedules
     * only if that flow granted it straight away; otherwise the notification is dropped, not
     * queued for later.
     */
    private void SendNotifyByWorkManager(String title, String msg, int seconds, String id, String sound, int intervalSeconds) {
        if (DEBUG) {
            Log.d(TAG, "SendNotifyByWorkManager:" + title + "  after:" + seconds + " Permission?:" + sIsGrantedPushPermissions);
        }
        if (sIsGrantedPushPermissions) {
            doSendNotifyByWorkManager(title, msg, seconds, id, sound, intervalSeconds);
        } else {
            if (!sIsAlreadyDenied) {
                reuestPushPermissions();
                if (sIsGrantedPushPermissions) {
                    doSendNotifyByWorkManager(title, msg, seconds, id, sound, intervalSeconds);
                }
            }
        }
    }

    private void doSendNotifyByWorkManager(String title, String msg, int seconds, String id, String sound, int intervalSeconds) {
        if (DEBUG) {
            Log.d(TAG, "doSendNotifyByWorkManager:" + title + " " + msg + "  after:" + seconds);
        }
        try {
            // VIBRATE is always true, and sound is passed through unchanged as NOTIFY_TYPE.
            Data inputData = new Data.Builder()
                    .putString(LocalNotificationManager.NOTIFICATION_CODE_KEY, id)
                    .putString(LocalNotificationManager.TITLE, title)
                    .putString(LocalNotificationManager.BODY, msg)
                    .putString(LocalNotificationManager.NOTIFY_TYPE, sound)
                    .putBoolean(LocalNotificationManager.VIBRATE, true)
                    .putInt(LocalNotificationManager.INTERVAL_SECONDES, intervalSeconds)
                    .build();
            // If the worker asks to retry, it is retried with exponential backoff starting at
            // 10000 ms. Repeated pushes with the same id share a tag, so a single cancel removes
            // all of them; no periodic request is made here.
            WorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                    .setInitialDelay(seconds, TimeUnit.SECONDS)
                    .setInputData(inputData)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
                    .addTag(id)
                    .build();
            WorkManager workManager = this.getWorkManager();
            // A null return means WorkManager could not be obtained, and the request is silently
            // dropped.
            if (workManager != null) {
                workManager.enqueue(workRequest);
            }
        } catch (Throwable e) {
            Log.e(TAG, "SendNotifyException", e);
        }
    }

    private void cancel(String id) {
        if (DEBUG) {
            Log.d(TAG, "cancel id:" + id);
        }
        try {
            WorkManager workManager = this.getWorkManager();
            if (workManager != null) {
                // Cancels every job WorkManager holds for the app, including jobs not created by
                // this class.
                if (CANCEL_ALL_NOTICE.equals(id)) {
                    workManager.cancelAllWork();
                } else {
                    workManager.cancelAllWorkByTag(id);
                }

            }
        } catch (OutOfMemoryError thr) {
        }
    }

    /**
     * WorkManager.getInstance throws IllegalStateException when WorkManager is not initialised;
     * that case is mapped to null, which every caller checks for.
     */
    private WorkManager getWorkManager() {
        try {
            return WorkManager.getInstance(mAppContext);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Matches only the process whose name equals the package name, with importance exactly
     * IMPORTANCE_FOREGROUND; a null process list counts as not in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * get app name
     */
    public static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // When the label is a literal rather than a resource, labelRes is 0, getString throws,
            // and the method returns "", which pushNotification then uses as the title.
            int labelRes = packageInfo.applicationInfo.labelRes;
            String msg = context.getResources().getString(labelRes);
            // cut out name
            int nameIdx = msg.indexOf(":");
            if (nameIdx != -1) {
                // Keeps the text before the first colon, for example "Quest: Deluxe" becomes
                // "Quest".
                msg = msg.substring(0, nameIdx);
            }
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * get app icon
     */
    public static int getAppIcon(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback icon bundled with the library, used when the package lookup fails.
        return R.drawable.app_icon;
    }

}

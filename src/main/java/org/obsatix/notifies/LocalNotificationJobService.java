/*
 * Runs a scheduled notification job. onStartJob rebuilds an intent aimed at the launcher activity
 * from the job's PersistableBundle extras, fires it through LocalNotificationManager on a local
 * channel, and cancels the job. For a repeating interval it then posts the next occurrence through
 * PushHelper. All work happens synchronously inside onStartJob before jobFinished.
 */
package org.obsatix.notifies;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.util.Log;

public class LocalNotificationJobService extends JobService {
    private static final String TAG = "HGLocalPush.JobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "onStartJob");

        Context context = getApplicationContext();
        // Foreground state is only logged; the notification is shown either way.
        if (PushHelper.isAppOnForeground(context)) {
            Log.d(TAG, "onStartJob.AppOnForeground");
        }

        showNotify(jobParameters);

        // The work is already done, so the job is finished immediately with no scheduler-driven
        // retry.
        jobFinished(jobParameters, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true from onStopJob asks the scheduler to reschedule the job if it is stopped
        // early.
        return true;
    }

    private void showNotify(JobParameters jobParameters) {

        // Resolves the launcher activity class by name, falling back to a fixed class name if it
        // cannot be loaded.
        String mainActivityClassName = LocalNotificationManager.getLanuchActivityClassName(getApplicationContext());
        Log.d(TAG, "showNotify..." + mainActivityClassName);
        Class mainActivityClass = null;
        try {
            mainActivityClass = Class.forName( mainActivityClassName );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            try {
                mainActivityClass = Class.forName("com.obsatix.kings.EmpireActivity");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Intent mainActivityIntent = new Intent(this, mainActivityClass);
        // Every job-fired intent carries HG_PUSH_NOTICE, the same marker the click service fills
        // in when it is absent.
        mainActivityIntent.putExtra(LocalNotificationManager.HG_PUSH_NOTICE, "");

        // All fields are read back as strings, including the notification time and code; a missing
        // key gives null.
        PersistableBundle mExtras = jobParameters.getExtras();
        String title =  mExtras.getString(LocalNotificationManager.TITLE);
        mainActivityIntent.putExtra(LocalNotificationManager.TITLE,  title );
        String body =  mExtras.getString(LocalNotificationManager.BODY);
        mainActivityIntent.putExtra(LocalNotificationManager.BODY,  body );
        String notify_type =  mExtras.getString(LocalNotificationManager.NOTIFY_TYPE);
        mainActivityIntent.putExtra(LocalNotificationManager.NOTIFY_TYPE,  notify_type );

        String notify_time =  mExtras.getString(LocalNotificationManager.NOTIFY_TIME);
        mainActivityIntent.putExtra(LocalNotificationManager.NOTIFY_TIME,  notify_time );

        // Ticker text, vibrate, HAS_ACTION and the empty action payload are fixed values for every
        // job.
        mainActivityIntent.putExtra(LocalNotificationManager.TICKER_TEXT,  "" );
        String code = mExtras.getString(LocalNotificationManager.NOTIFICATION_CODE_KEY);
        mainActivityIntent.putExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY,  code );
        mainActivityIntent.putExtra(LocalNotificationManager.SOUND_KEY,   mExtras.getString(LocalNotificationManager.SOUND_KEY));
        mainActivityIntent.putExtra(LocalNotificationManager.VIBRATE,   true );
        mainActivityIntent.putExtra(LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY,
                LocalNotificationManager.getLanuchActivityClassName(getApplicationContext()) );
        mainActivityIntent.putExtra(LocalNotificationManager.HAS_ACTION,  true);
        mainActivityIntent.putExtra(LocalNotificationManager.ACTION_DATA_KEY,  new byte[] {});

        // getInt returns 0 when the key is missing, which the check below treats as a one-shot
        // notification.
        int seconds = mExtras.getInt(LocalNotificationManager.INTERVAL_SECONDES);
        Log.d(TAG, title + "," + body + " when:" + notify_time + ", current:" + System.currentTimeMillis() + " intervalSeconds:" + seconds);

        try {
            LocalNotificationManager localNotificationManager = new LocalNotificationManager(getApplicationContext());
            localNotificationManager.fireNotificationNew(getApplicationContext(), mainActivityIntent, LocalNotificationManager.NOTICE_CHANNLE_LOCAL_1);
            JobScheduler tm = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job is cancelled by its own id after firing, so any repetition comes only from
            // the rescheduling below.
            tm.cancel(jobParameters.getJobId());

            int intervalSeconds = seconds;
            // Repeating notifications are rescheduled after firing
            if(intervalSeconds != PushHelper.NOTICE_ONLY_ONCE && intervalSeconds != 0) {
                Log.d(TAG, "PUSH REPEATE...");

                PushHelper.getInstance().setAppContext(getApplicationContext());
                // A null or non-numeric code throws here; the catch below swallows it, so the
                // current notification has fired but no repeat is scheduled.
                int noticeCode = Integer.parseInt(code);
                PushHelper.getInstance().pushNotification(noticeCode, intervalSeconds, "", body, notify_type, intervalSeconds);
            }

        } catch (Throwable t) {
            // Failures are only printed; jobFinished is still called after this method returns.
            t.printStackTrace();
        }
    }
}

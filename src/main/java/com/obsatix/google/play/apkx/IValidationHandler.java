/*
 * Callbacks matching AsyncTask's four stages for one validation run, which ValidationAsynTask
 * forwards, with DownloadProgressInfo progress and a Boolean result.
 */
package com.obsatix.google.play.apkx;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

public interface IValidationHandler {
    public void onPreExecuteValidate();

    public Boolean doInBackgroundValidate(Object... params);

    public void onProgressUpdateValidate(DownloadProgressInfo... value);

    public void onPostExecuteValidate(Boolean result);
}

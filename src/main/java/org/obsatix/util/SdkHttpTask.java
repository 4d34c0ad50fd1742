/*
 * Runs a single GET on AsyncTask's shared thread pool and hands the listener the body, decoded as
 * UTF-8, on the main thread. doGet stores the listener and starts the task. doInBackground reads
 * the whole response. On any exception it cancels itself, so AsyncTask calls onCancelled instead
 * of onPostExecute. An AsyncTask runs only once, so each request needs a new instance.
 */
package org.obsatix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET off the main thread. The listener gets the response body, or onCancelled when the
 * request fails.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "SdkHttpTask";
    private SdkHttpListener mListener;

    public SdkHttpTask(Context context) {
    }

    public void doGet(SdkHttpListener listener, String url) {
        mListener = listener;
        // The thread pool lets several requests run at once instead of queuing on AsyncTask's
        // default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getInputStream throws for an HTTP error status such as 404, so an error response
            // also ends in onCancelled rather than onResponse.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w(TAG, "GET " + urls[0] + " failed: " + e);
            cancel(false);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onResponse(result);
        }
    }

    @Override
    protected void onCancelled(String result) {
        if (mListener != null) {
            mListener.onCancelled();
        }
    }
}

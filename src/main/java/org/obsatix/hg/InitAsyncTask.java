/*
 * Runs a caller-supplied job once on an AsyncTask background thread. The caller is held only
 * weakly, so if it has been collected nothing runs, and exceptions from the job are printed rather
 * than rethrown.
 */
package org.obsatix.hg;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class InitAsyncTask extends AsyncTask<Void, Void, Void> {
    public InitAsyncTask(IAsyncTask handler){
        mHandler = new WeakReference(handler);
    }

    WeakReference<IAsyncTask> mHandler;

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if(mHandler!=null && mHandler.get()!=null){
                mHandler.get().execTask();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The task produces no result, so any completion callback receives null.
        return null;
    }

    public interface IAsyncTask {
        void execTask();
    }
}

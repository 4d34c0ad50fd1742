/*
 * Runs an expansion-file validation as an AsyncTask and forwards each stage to an
 * IValidationHandler that it holds only weakly. A stage is skipped once the handler has been
 * collected.
 */
package com.obsatix.google.play.apkx;

import android.os.AsyncTask;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import java.lang.ref.WeakReference;

public class ValidationAsynTask extends AsyncTask<Object, DownloadProgressInfo, Boolean> {
       /**
        * Weak, so a queued or running task does not keep the handler reachable. Each callback
        * re-reads get() and skips the handler once it returns null.
        */
       WeakReference<IValidationHandler> mHandler;
       public ValidationAsynTask(IValidationHandler handler){
    	   mHandler = new WeakReference<IValidationHandler>(handler);
       }
       
       protected void onPreExecute() {
    	   if(mHandler!=null&&mHandler.get()!=null){
    		   mHandler.get().onPreExecuteValidate();
    	   }
       	super.onPreExecute();
       }

       protected Boolean doInBackground(Object... params) {
           
        	   // With no live handler, the result defaults to Boolean.TRUE rather than failing.
        	   return mHandler!=null&&mHandler.get()!=null?mHandler.get().doInBackgroundValidate(params):Boolean.TRUE;
           
       }

       protected void onProgressUpdate(DownloadProgressInfo... values) {
    	   if(mHandler!=null&&mHandler.get()!=null){
    		   mHandler.get().onProgressUpdateValidate(values);
    	   }
           super.onProgressUpdate(values);
       }

       protected void onPostExecute(Boolean result) {
    	   if(mHandler!=null&&mHandler.get()!=null){
    		   mHandler.get().onPostExecuteValidate(result);
    	   }
    	   super.onPostExecute(result);
       }

       /**
        * Public wrapper around the protected publishProgress, so handler work in
        * doInBackgroundValidate can report progress that arrives in onProgressUpdate on the UI
        * thread.
        */
       public void notifyPublishProgress(DownloadProgressInfo value) {
           super.publishProgress(value);
       }
   }

/*
 * Loads the native library "game" at most once per process; synchronized keeps concurrent callers
 * from loading it twice.
 */
package org.obsatix.util;

import android.util.Log;

public class Loader {
    private static boolean m_isLoaded= false;
    public static synchronized void load(){
        if(m_isLoaded){
            Log.d("Loader", "Loader.load is loaded");
        }else{
            // The flag is set before loadLibrary, so a call that throws is not retried by later
            // calls.
            m_isLoaded = true;
            long bTime = System.currentTimeMillis();
            Log.d("Loader", "Loader.load start");

            System.loadLibrary("game");
            Log.d("Loader", "Loader.load end cost:" + (System.currentTimeMillis() - bTime) + " ms");
        }
    }
}

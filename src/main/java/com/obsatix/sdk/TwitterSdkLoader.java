/*
 * Opens the Twitter authorization page and passes URIs that come back into the Activity on to
 * Unity. The static openTwitterAuthorizationURL uses the Activity saved by initSdk to choose how
 * the page opens. onNewIntent hands each new Intent to handleUrl, which sends the URI's parts as
 * JSON to the Unity object "Main". Activity results are only logged and never claimed.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterSdkLoader implements ISdkLoader
{

    private  static  final  String TAG = "TwitterSdkLoader";

    /**
     * The Unity object that receives the message; handleUrl invokes DeepLinkTwitter on it.
     */
    private  static String unityDisplayObjectName = "Main";

    /**
     * Static so that the static openTwitterAuthorizationURL can reach it; it stays null until
     * initSdk runs.
     */
    private static Activity m_activity;


    @Override
    public void initSdk(Activity activity)
    {
        m_activity=activity;
    }

    @Override
    public void onUserAgreement(Activity activity) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("amstwitter","onActivityResult:"+requestCode+",resultcode:"+resultCode);
        // Returns false for every request, so this loader never adds to SdkManager's combined
        // result.
        return false;
    }

    public static void TwitterLogin()
    {

    }

    public static void openTwitterAuthorizationURL(String url) {
        try {
            Log.d(TAG, "openTwitterAuthorizationURL url="+url);
            PackageManager pm = m_activity.getPackageManager();

            Intent authUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The two probe Intents are only resolved, never started: one finds the default
            // handler for a generic https link, the other whatever handles a Twitter page.
            Intent browserUrlIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://"));
            Intent twitterUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"));
            ResolveInfo defaultResolveInfo = pm.resolveActivity(browserUrlIntent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo resolveInfo = pm.resolveActivity(twitterUrlIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // If nothing handles Twitter pages, the URL is started unpinned and Android picks the
            // handler. Otherwise the URL is pinned to the default https handler's package and
            // started in a new task. If that default handler cannot be resolved, nothing is
            // started.
            if (resolveInfo == null) {
                Log.d(TAG, "openTwitterAuthorizationURL existsTwitterApp is null!");
                m_activity.startActivity(authUrlIntent);
            } else if(defaultResolveInfo != null){
                Log.d(TAG, "openTwitterAuthorizationURL existsDefBrows not null!");
                authUrlIntent.setPackage(defaultResolveInfo.activityInfo.packageName);
                authUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                m_activity.startActivity(authUrlIntent);
            }
        } catch (Exception ex) {
            // Any failure, including m_activity still being null, is only logged.
            Log.e(TAG, "openTwitterAuthorizationURL error="+ex.toString());
        }
    }

    /**
     * A null Intent, or one without data, is dropped with no message. Otherwise the full string,
     * scheme, host, path and query go into one JSON object. org.json removes keys whose value is
     * null, so a URI without a query sends no query key.
     */
    private void handleUrl(Intent intent) {
        try {
            Log.d(TAG, "handleUrl");
            if (null == intent) {
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String urlScheme = uri.getScheme();
                String urlHost = uri.getHost();
                String urlFullPath = uri.getPath();
                String urlQuery = uri.getQuery();
                String urlPath = uri.toString();
                Log.e(TAG, "handleUrl fullURL = " + urlPath + ",scheme = " + urlScheme + ", host = " + urlHost + ", path = " + urlFullPath + ", query = " + urlQuery);
                try {
                    JSONObject result = new JSONObject();
                    result.put("fullURL",urlPath);
                    result.put("scheme", urlScheme);
                    result.put("host", urlHost);
                    result.put("path", urlFullPath);
                    result.put("query", urlQuery);
                    UnityPlayer.UnitySendMessage(unityDisplayObjectName,"DeepLinkTwitter",result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onReStart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        try{
            handleUrl(intent);
        } catch (Exception e){

        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {

    }

    @Override
    public void onBackPressed()
    {

    }
}

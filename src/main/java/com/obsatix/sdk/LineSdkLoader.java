/*
 * Runs LINE login and reports the outcome to the game as JSON through GameActivity.nativeCall.
 * initSdk stores the Activity, picks the id for the publish channel and builds an API client. The
 * static LineLogin launches the login screen under REQUEST_CODE. onActivityResult then turns the
 * reply into a message with a LoginCode and platform 15. initSdk must run before LineLogin for the
 * channel choice to apply, because both read the shared static lineId.
 */
package com.obsatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obsatix.notifylib.GameActivity;
import com.common.ServiceLoginCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LineSdkLoader implements ISdkLoader
{
	/**
	 * Tags the Activity launched by LineLogin so onActivityResult can recognise its reply; every
	 * other request code returns false.
	 */
	private static final int REQUEST_CODE = 999;

	private static LineApiClient lineApiClient;
	private Activity m_activity;

	/**
	 * Static and mutable: initSdk may replace it, and LineLogin reads whatever value it holds when
	 * called.
	 */
	static String lineId =  "1647849713";


	@Override
	public void initSdk(Activity activity)
	{
		m_activity=activity;
		try
		{
			// Only the "hg_ams_gp" publish channel switches to the second id; every other channel
			// keeps the default.
			if("hg_ams_gp".equals(GameActivity.getInstance().getPublisher().getPublishChannel()))
				lineId =  "1654254475";

			Log.v("amsline",lineId);
			lineApiClient = new LineApiClientBuilder(m_activity.getApplicationContext(), lineId).build();
		}
		catch (Exception e)
		{
			// Any failure here is only logged, and lineApiClient is then left as it was.
			Log.e("amsline", e.toString());
		}
	}

	@Override
	public void onUserAgreement(Activity activity) { }

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode){
			case REQUEST_CODE:
				final LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
				String token = "";
				String name = "";
				String id = "";
				// Only SUCCESS returns true. CANCEL and every failure code still notify the game,
				// but then reach the final return false.
				switch (loginResult.getResponseCode()) {

					case SUCCESS:
					{
						// Login successful
						token = loginResult.getLineCredential().getAccessToken().getTokenString();
						name = loginResult.getLineProfile().getDisplayName();
						id = loginResult.getLineProfile().getUserId();
						Log.d("amsline", "callbacksuccess name:" + name + ",id:" + id);

						JSONObject info = new JSONObject();
						try
						{
							// The success message carries the profile display name as userName and
							// the LINE user id as userId.
							info.put("LoginCode", ServiceLoginCode.LoginSucesss);
							info.put("userName", name);
							info.put("platform",15);
							info.put("userId", id);
							GameActivity.nativeCall(info.toString());

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						return true;
					}

					case CANCEL:
						Log.e("amsline", "LINE Login Canceled by user.");
						JSONObject info = new JSONObject();
						try
						{
							info.put("LoginCode", ServiceLoginCode.UserCanceled);
							info.put("platform",15);
							GameActivity.nativeCall(info.toString());

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;

					default:
						// Login FAILED!
						Log.e("amsline", "Login FAILED!");
						Log.e("amsline", loginResult.getErrorData().toString());

						try
						{
							// Reuses the info variable declared in the CANCEL case, because both
							// cases share the switch's scope.
							info = new JSONObject();
							info.put("LoginCode", ServiceLoginCode.LoginFailed);
							info.put("platform", 15);
							GameActivity.nativeCall(info.toString());

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
				}
				return false;
		}
		return false;
	}

	/**
	 * Static entry point that needs no loader instance. It builds the login Intent from
	 * GameActivity's application context and the current lineId, asks only for the PROFILE scope,
	 * and starts it from GameActivity so the reply arrives in that Activity's onActivityResult.
	 */
	public static void LineLogin()
	{
		try
		{
			Log.v("amsline",lineId);
			final Intent loginIntent = LineLoginApi.getLoginIntent(
					GameActivity.getInstance().getApplicationContext(),
					lineId,
					new LineAuthenticationParams.Builder()
							.scopes(Arrays.asList(Scope.PROFILE))
							.build());
			GameActivity.getInstance().startActivityForResult(loginIntent, REQUEST_CODE);
		}
		catch (Exception e)
		{
			Log.e("amsline", e.toString());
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
	public void onDestroy()
	{

	}

	@Override
	public void onNewIntent(Intent intent)
	{

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults)
	{

	}

	@Override
	public void onBackPressed()
	{

	}
}

/*
 * Callback that gets a response string or a cancellation notice.
 */
package org.obsatix.util;

public interface SdkHttpListener {
	public void onResponse(String result);
	public void onCancelled();
}

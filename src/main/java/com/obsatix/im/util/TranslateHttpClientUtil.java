package com.obsatix.im.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TranslateHttpClientUtil {
	private static final int TIMEOUT_MS = 15000;

	/**
	 * The body of a GET; an answer other than 2xx throws, as a failed connection does. The caller
	 * closes the stream.
	 */
	public static InputStream downloadAsStream(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection.getInputStream();
	}
}

/*
 * Builds a URL-encoded form from a Params object and posts it with HttpURLConnection, setting each
 * Options entry as a request header, then reads the whole answer as UTF-8 text. Params and Options
 * are chained builders that callers fill and then pass to postRequest.
 */
package com.obsatix.im.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Form posts: parameters go in the body, options are request headers.
 */
public class Http {
	public static class Params {
		/**
		 * Insertion order is kept, so the fields go out in the order they were added; adding a
		 * name again replaces its value but keeps its first place.
		 */
		private final Map<String, String> values = new LinkedHashMap<String, String>();

		public static Params build() {
			return new Params();
		}

		public Params addParam(String name, String value) {
			values.put(name, value);
			return this;
		}
	}

	public static class Options {
		private final Map<String, String> properties = new LinkedHashMap<String, String>();

		public static Options build() {
			return new Options();
		}

		public Options addProperty(String name, String value) {
			properties.put(name, value);
			return this;
		}
	}

	/**
	 * The answer's body, or null when the post fails.
	 */
	public static String postRequest(String url, Params params, Options options) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : params.values.entrySet()) {
				// The separator goes only between pairs, so a=1 then b=2 gives "a=1&b=2".
				// URLEncoder turns a space into "+", and a null value makes it throw
				// NullPointerException, which the catch does not handle.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Headers must be set before getOutputStream below, because that call opens the
			// connection.
			for (Map.Entry<String, String> property : options.properties.entrySet()) {
				connection.setRequestProperty(property.getKey(), property.getValue());
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			// For an answer status of 400 or above, getInputStream throws an IOException, and the
			// catch turns that into null.
			try (InputStream in = connection.getInputStream()) {
				return IOUtils.toString(in, "UTF-8");
			}
		} catch (IOException e) {
			return null;
		}
	}
}

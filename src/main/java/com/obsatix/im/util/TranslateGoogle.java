/*
 * Translates text by fetching a translator web page and reading the result box's text. The
 * language pair and text are URL-encoded into the template, the page is downloaded as a stream and
 * parsed with Jsoup, and the stream is closed quietly whatever happens.
 */
package com.obsatix.im.util;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class TranslateGoogle {
	private static final boolean DEBUG = false;

	protected static final String AUTO = "auto";

	protected static final String ID_RESULTBOX = "result_box";

	protected static final String ENCODING = "UTF-8";

	/** The translator's host; the setting com.obsatix.im.translateGoogleUrl (a system property) points it elsewhere. */
	protected static final String URL_TEMPLATE = System.getProperty("com.obsatix.im.translateGoogleUrl", "http://translate.google.com") + "/?langpair={0}&text={1}";

	public static String translate(final String text, final String target_lang) throws Exception {
		return translate(text, AUTO, target_lang);
	}

	public static String translate(final String text, final String src_lang, final String target_lang) throws Exception {
		InputStream is =null;
		try {
			// The pair is joined with a bar before encoding, e.g. auto and en become auto%7Cen.
			final String langpair = URLEncoder.encode(src_lang + "|" + target_lang, ENCODING);
			final String url = MessageFormat.format(URL_TEMPLATE, langpair, URLEncoder.encode(text, ENCODING));
			is = TranslateHttpClientUtil.downloadAsStream(url);
			final Document doc = Jsoup.parse(is, ENCODING, "");
			if (doc == null) {
				return "";
			}
			final Element ele = doc.getElementById(ID_RESULTBOX);
			// A page without the result_box element yields an empty string, while a Jsoup
			// IllegalStateException yields null.
			if (ele == null) {
				return "";
			}
			return ele.text();
		} catch (IllegalStateException ise) {
			// JSoupのパースエラーはとりあえずスルー
		} finally {
			IOUtils.closeQuietly(is);
		}
		return null;
	}
}

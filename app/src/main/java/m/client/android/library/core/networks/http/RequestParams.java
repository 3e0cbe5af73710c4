/*
 * Keeps ordered key/value pairs in one character encoding, falling back to UTF-8 when none is
 * given. It fills them from a query string and writes them out as a query string or a form entity.
 * Both outputs go through getPairs, so they list the same pairs in the same order.
 */
package m.client.android.library.core.networks.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters or headers of an AsyncHttpClient request, in the given character encoding.
 */
public class RequestParams {
	/**
	 * One value per key: a repeated key keeps its first position and takes its last value.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private final String encoding;

	public RequestParams(String encoding) {
		this.encoding = encoding == null || encoding.length() == 0 ? "UTF-8" : encoding;
	}

	public RequestParams(String paramString, String encoding) {
		this(encoding);
		parseParamString(paramString);
	}

	/** Adds the pairs of a query string "a=1&b=2" (URL-encoded). */
	public void parseParamString(String paramString) {
		// A null string adds nothing. "a=1&&b" gives a→"1" and b→"", because empty pieces are
		// skipped.
		if (paramString == null) return;
		for (String pair : paramString.split("&")) {
			if (pair.length() == 0) continue;
			int idx = pair.indexOf('=');
			try {
				// A name without '=' gets "" as its value, without decoding. An unknown encoding
				// name fails here as an IllegalArgumentException.
				put(URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), encoding), idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), encoding));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public Enumeration<String> getKeys() {
		return Collections.enumeration(params.keySet());
	}

	/**
	 * Builds a new list on every call, so changing the list does not change the parameters.
	 */
	List<NameValuePair> getPairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) pairs.add(new BasicNameValuePair(key, params.get(key)));
		return pairs;
	}

	public String getParamString() {
		// Percent-encodes in the instance encoding; for example, a key "q" with the value "a b"
		// becomes "q=a+b".
		return URLEncodedUtils.format(getPairs(), encoding);
	}

	public UrlEncodedFormEntity getEntity() throws UnsupportedEncodingException {
		// An unknown encoding name, which the constructor accepts without checking, fails here.
		return new UrlEncodedFormEntity(getPairs(), encoding);
	}
}

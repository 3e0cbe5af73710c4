/*
 * Holds string parameters in one insertion-ordered map and converts between that map, a query
 * string and a JSON object. The constructor and putParams merge a parsed string into the map, and
 * getParamString writes the map back out. A round trip therefore keeps every key and value, except
 * that a null value comes back as "".
 */
package m.client.android.library.core.common;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Parameters handed between pages and activities (intent extra "PARAMS").
 * A parameter string is "key=value&key2=value2" with URL-encoded values, or a JSON object.
 */
public class Parameters implements Serializable {
	/**
	 * Serializable, so the whole object can travel as the intent extra "PARAMS" that Controller
	 * attaches.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Insertion order decides the order of keys in getParamString; putting a key again replaces
	 * its value but keeps its first position.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public Parameters() {
	}

	public Parameters(String paramString) {
		putParams(paramString);
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Merges into what is already held rather than replacing it; a null or blank string changes
	 * nothing.
	 */
	public void putParams(String paramString) {
		if (paramString == null || paramString.trim().length() == 0) return;
		String str = paramString.trim();
		try {
			if (str.startsWith("{")) {
				JSONObject obj = new JSONObject(str);
				for (Iterator<String> it = obj.keys(); it.hasNext();) {
					String key = it.next();
					params.put(key, obj.optString(key));
				}
				return;
			}
			// Splits each pair at its first '=', so "a=1&k=x=y&c&b=x+y" gives a→"1", k→"x=y", c→""
			// and b→"x y"; URLDecoder also turns '+' into a space.
			for (String pair : str.split("&")) {
				if (pair.length() == 0) continue;
				int idx = pair.indexOf('=');
				String key = idx < 0 ? pair : pair.substring(0, idx);
				String value = idx < 0 ? "" : pair.substring(idx + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Set<String> getParamKeys() {
		return params.keySet();
	}

	public void remove(String key) {
		params.remove(key);
	}

	public void removeAll() {
		params.clear();
	}

	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				if (sb.length() > 0) sb.append('&');
				String value = params.get(key);
				// URLEncoder writes a space as '+', which putParams decodes back to a space.
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public String listAllParameters() {
		return toJSON().toString();
	}

	public JSONObject toJSON() {
		return new JSONObject(params);
	}

	@Override
	public String toString() {
		return getParamString();
	}
}

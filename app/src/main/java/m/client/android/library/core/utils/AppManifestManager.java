/*
 * Holds one process-wide JSON tree converted from an XML manifest. Each parse overload reads the
 * XML from an app asset, a string or a stream, converts it with org.json XML.toJSONObject and
 * stores the result in m_jsonRoot, which get, find and toString then read. A parse must succeed
 * first, because until then the root stays null.
 */
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONObject;
import org.json.XML;

public class AppManifestManager {

	private static AppManifestManager instance = null;
	/**
	 * Replaced only when a conversion succeeds, so a failed parse leaves the previous tree in
	 * place.
	 */
	public JSONObject m_jsonRoot = null;

	private AppManifestManager() {

	}

	public static AppManifestManager getInstance() {
		if (instance == null) {
			synchronized (ClassManager.class) {
				if (instance == null) {
					instance = new AppManifestManager();
				}
			}
		}

		return instance;
	}

	public boolean parse(Context context, String filename) {

		byte[] bytes = IOUtils.getBytesFromAsset(context, filename);

		if (bytes == null) {
			return false;
		}

		try {
			// The bytes are decoded with the platform default charset.
			parse(new String(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void parse(String content) throws Exception {
		m_jsonRoot = XML.toJSONObject(content);
	}
	
	public void parse(InputStream is) {
		try {
			byte[] bytes = IOUtils.getBytesFromInputstream(is);
			parse(new String(bytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Object get(String name) {
		return XMLUtils.get(m_jsonRoot, name);
	}
	
	public Object find(String name) {
		return XMLUtils.find(m_jsonRoot, name);
	}

	@Override
	public String toString() {
		if (m_jsonRoot == null) {
			Logger.print("you have to parse the appmanifest, before getting the value !!");
			return "";
		}

		try {
			return m_jsonRoot.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

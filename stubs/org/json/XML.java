// Stand-in for org.json.XML (part of the org.json library, absent from Android's org.json; a served org.json jar
// would clash with Android's own classes): converts an XML document to a JSONObject as org.json does.
package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XML {
	/**
	 * The root element becomes the one key of the result. An element's attributes and child elements become its keys
	 * (repeated names a JSONArray), its text "content"; an element with text only becomes that value; numbers and
	 * booleans are converted. Malformed XML throws JSONException.
	 */
	public static JSONObject toJSONObject(String string) throws JSONException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(string))).getDocumentElement();
		} catch (Exception e) {
			throw new JSONException("Malformed XML: " + e.getMessage());
		}
		JSONObject result = new JSONObject();
		result.put(root.getTagName(), value(root));
		return result;
	}

	private static Object value(Element element) throws JSONException {
		JSONObject obj = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			obj.accumulate(attributes.item(i).getNodeName(), stringToValue(attributes.item(i).getNodeValue()));
		}
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) obj.accumulate(child.getNodeName(), value((Element) child));
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) text.append(child.getNodeValue());
		}
		String content = text.toString().trim();
		if (obj.length() == 0) return stringToValue(content);
		if (content.length() > 0) obj.accumulate("content", stringToValue(content));
		return obj;
	}

	public static Object stringToValue(String string) {
		if ("true".equalsIgnoreCase(string)) return Boolean.TRUE;
		if ("false".equalsIgnoreCase(string)) return Boolean.FALSE;
		if (string.matches("-?(0|[1-9][0-9]{0,17})")) {
			long value = Long.parseLong(string);
			return value == (int) value ? Integer.valueOf((int) value) : Long.valueOf(value);
		}
		if (string.matches("-?(0|[1-9][0-9]*)\\.[0-9]+")) return Double.valueOf(string);
		return string;
	}
}

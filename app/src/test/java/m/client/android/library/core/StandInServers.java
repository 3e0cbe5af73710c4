/*
 * Starts local servers in this JVM from a JSON data file, each one only when the file has its
 * part. The servers are an LGUCalendarServer, a GoogleCalendarServer, and a PushReceiverServer
 * backed by an in-memory Moquette MQTT broker. Each calendar server is built on the port from its
 * system property's address or the default, filled from the file, and its own address is then
 * written back into that property. The push receiver listens on the port named in the app's
 * Manifest.xml asset and uses a broker on a free port. The returned AutoCloseable stops whatever
 * was started.
 */
package m.client.android.library.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevel.ems.stub.GoogleCalendarServer;
import com.wellevel.ems.stub.LGUCalendarServer;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.FileReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.RuntimeEnvironment;

import pushserver.PushReceiverServer;

/**
 * The start command's loader (host's part): starts the stand-in servers in this JVM from the user's data file (JSON,
 * each part in the shape its server serves), on the addresses that the settings name:
 * <pre>
 * { "lgu": { "users": { "USER": { "CalendarList": [..], "CategoryList": [..], "FavoriteList": [..], "events": [..] } },
 *            "HolidayList": [..] },                          on ems.server (default http://127.0.0.1:18081/gmo/)
 *   "google": { "ACCOUNT": { "items": [..], "events": { "CALENDAR_ID": [..] } } },
 *                                                            on ems.google.rootUrl (default http://127.0.0.1:18082/)
 *   "push": {} }      the push receiver on the server of assets/res/Manifest.xml, with an MQTT broker (Moquette)
 * </pre>
 * and sets those properties before the app reads them.
 */
public final class StandInServers {
	private StandInServers() {
	}

	/** Starts the servers that the file has data for; closing the result stops them. */
	public static AutoCloseable start(String file, PrintStream out) throws Exception {
		// The whole file must be one JSON object, or getAsJsonObject throws.
		JsonObject data;
		try (FileReader in = new FileReader(file)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		// Each stays null unless its part is present, and the closer checks for null before
		// stopping.
		LGUCalendarServer lgu = null;
		GoogleCalendarServer google = null;
		Server broker = null;
		PushReceiverServer push = null;
		if (data.has("lgu")) {
			// Only the port of the configured address is used; the property is later replaced by
			// the server's own baseUrl.
			lgu = new LGUCalendarServer(new URL(System.getProperty("ems.server", "http://127.0.0.1:18081/gmo/")).getPort());
			JsonObject part = data.getAsJsonObject("lgu");
			// Every list in a user's entry is optional, because each() yields nothing for a
			// missing key.
			for (Map.Entry<String, JsonElement> user : part.getAsJsonObject("users").entrySet()) {
				String userId = user.getKey();
				JsonObject lists = user.getValue().getAsJsonObject();
				for (JsonObject c : each(lists, "CalendarList")) {
					// The server builds the entry from the named fields, then copy adds every
					// field of the data object on top. Extra fields reach the entry, and a
					// repeated key replaces the server's value. isMyCalendar is false when absent.
					copy(c, lgu.addCalendar(userId, str(c, "calendarId"), str(c, "calendarName"), str(c, "color"), c.has("isMyCalendar") && c.get("isMyCalendar").getAsBoolean()));
				}
				for (JsonObject c : each(lists, "CategoryList")) {
					copy(c, lgu.addCategory(userId, str(c, "categoryId"), str(c, "categoryName")));
				}
				for (JsonObject f : each(lists, "FavoriteList")) {
					copy(f, lgu.addFavorite(userId, str(f, "targetId"), str(f, "title"), str(f, "jobTitleName"), str(f, "teamName")));
				}
				for (JsonObject e : each(lists, "events")) {
					copy(e, lgu.addEvent(userId, str(e, "calendarId"), str(e, "itemId"), str(e, "itemTitle"), str(e, "itemStartDate"), str(e, "itemStartTime"),
							str(e, "itemEndDate"), str(e, "itemEndTime"), e.has("isWholeDay") && e.get("isWholeDay").getAsBoolean(), str(e, "updateDateTime")));
				}
			}
			// Holidays are read from the lgu part itself, not from any user.
			for (JsonObject h : each(part, "HolidayList")) {
				copy(h, lgu.addHoliday(str(h, "holidayDate"), str(h, "holidayName")));
			}
			// Set only after all data is loaded, so code reading ems.server after start returns
			// gets the running server's address.
			System.setProperty("ems.server", lgu.baseUrl());
			out.println("LG U+ calendar server: " + lgu.baseUrl());
			lgu.log(out);
		}
		if (data.has("google")) {
			google = new GoogleCalendarServer(new URL(System.getProperty("ems.google.rootUrl", "http://127.0.0.1:18082/")).getPort());
			for (Map.Entry<String, JsonElement> account : data.getAsJsonObject("google").entrySet()) {
				JsonObject lists = account.getValue().getAsJsonObject();
				for (JsonObject c : each(lists, "items")) {
					copy(c, google.addCalendar(account.getKey(), str(c, "id"), str(c, "summary"), str(c, "colorId"), c.has("primary") && c.get("primary").getAsBoolean()));
				}
				// A missing events object counts as empty, so an account may list calendars only.
				JsonObject events = lists.has("events") ? lists.getAsJsonObject("events") : new JsonObject();
				for (String calendarId : events.keySet()) {
					for (JsonObject e : each(events, calendarId)) {
						// Events are filed by calendar id alone, with no account, and start and
						// end come from time().
						copy(e, google.putEvent(calendarId, str(e, "id"), str(e, "summary"), time(e, "start"), time(e, "end"), null));
					}
				}
			}
			System.setProperty("ems.google.rootUrl", google.rootUrl());
			out.println("Google Calendar server: " + google.rootUrl());
		}
		if (data.has("push")) {
			int brokerPort;
			// Binding port 0 and closing at once yields a free port number for the broker.
			try (ServerSocket s = new ServerSocket(0)) {
				brokerPort = s.getLocalPort();
			}
			broker = startBroker(brokerPort);
			// The receiver address is the trimmed text of the first server element in the
			// Manifest.xml asset, and only its port is passed to start.
			String receiver = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(RuntimeEnvironment.getApplication().getAssets().open("res/Manifest.xml"))
					.getElementsByTagName("server").item(0).getTextContent().trim();
			push = new PushReceiverServer("127.0.0.1", brokerPort);
			push.start(new URL(receiver).getPort());
			out.println("push receiver server: " + receiver + " (MQTT broker on 127.0.0.1:" + brokerPort + ")");
		}
		// Effectively final copies for the lambda, which cannot capture the reassigned locals.
		LGUCalendarServer startedLgu = lgu;
		GoogleCalendarServer startedGoogle = google;
		Server startedBroker = broker;
		PushReceiverServer startedPush = push;
		// Stops the push receiver before the broker it was given.
		return () -> {
			if (startedLgu != null) startedLgu.stop();
			if (startedGoogle != null) startedGoogle.stop();
			if (startedPush != null) startedPush.stop();
			if (startedBroker != null) startedBroker.stopServer();
		};
	}

	/** An MQTT broker (Moquette) on that port of 127.0.0.1, in memory, open to any client. */
	public static Server startBroker(int port) throws java.io.IOException {
		Properties props = new Properties();
		props.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
		props.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
		// With persistence off, the broker keeps its state in memory only.
		props.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
		props.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
		Server broker = new Server();
		broker.startServer(new MemoryConfig(props));
		return broker;
	}

	/**
	 * Collects the objects of the array under key, or returns an empty list when the key is
	 * absent; an element that is not an object throws.
	 */
	private static List<JsonObject> each(JsonObject parent, String key) {
		List<JsonObject> list = new ArrayList<>();
		if (parent.has(key)) for (JsonElement e : parent.getAsJsonArray(key)) list.add(e.getAsJsonObject());
		return list;
	}

	/** Puts every field that the data gives on the entry that the server made. */
	private static void copy(JsonObject from, JsonObject to) {
		for (Map.Entry<String, JsonElement> field : from.entrySet()) to.add(field.getKey(), field.getValue().deepCopy());
	}

	/**
	 * Uses dateTime when the time object has one, otherwise date, so timed and all-day events both
	 * give a string.
	 */
	private static String time(JsonObject event, String key) {
		JsonObject t = event.getAsJsonObject(key);
		return str(t, t.has("dateTime") ? "dateTime" : "date");
	}

	/**
	 * A missing field and a JSON null both give an empty string, so absent optional fields reach
	 * the servers as empty.
	 */
	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}

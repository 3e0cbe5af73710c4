// Stands in for Google Calendar's API server (calendar/v3), which can't be had: a local HTTP server on 127.0.0.1 serving
// the calls that the app's Google loaders make (calendarList.list and events.list, given a sync token only the entries
// changed since it, events.list else with a time range, events.instances expanding a recurring event's RRULE) from the
// calendars and events it holds per account. An account is known by its bearer token, the one the sign-in stand-in's
// GoogleAuthUtil issues ("stub-token:<email>"). Point the Calendar client at it with the system property
// "ems.google.rootUrl" (read by GoogleLoader), e.g. System.setProperty("ems.google.rootUrl", server.rootUrl()).
package com.wellevel.ems.stub;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the Calendar API, responses are never paged: maxResults and pageToken are ignored, every
 * match comes in one response and no nextPageToken is sent. Sync tokens are this server's change
 * counter as a decimal string.
 */
public class GoogleCalendarServer {

    private static final String TOKEN_PREFIX = GoogleAuthUtil.TOKEN_PREFIX;
    private static final String PATH = "/calendar/v3/";
    private static final DateTimeFormatter RFC3339 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter ID_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
    private static final DateTimeFormatter UPDATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, JsonArray> calendars = new LinkedHashMap<>();   // account -> calendar list entries
    private final Map<String, JsonObject> events = new LinkedHashMap<>();     // calendarId + "/" + eventId -> event
    private final Map<JsonObject, Integer> versions = new IdentityHashMap<>(); // calendar list entry or event -> its last change
    private int version;

    public GoogleCalendarServer() throws IOException {
        this(0);
    }

    /** On that port of 127.0.0.1 (0: any free one). */
    public GoogleCalendarServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject addCalendar(String accountName, String calendarId, String summary, String colorId, boolean primary) {
        JsonObject c = new JsonObject();
        c.addProperty("kind", "calendar#calendarListEntry");
        c.addProperty("id", calendarId);
        c.addProperty("summary", summary);
        c.addProperty("colorId", colorId);
        c.addProperty("primary", primary);
        c.addProperty("selected", true);
        c.addProperty("accessRole", "owner");
        JsonArray list = calendars.get(accountName);
        if (list == null) calendars.put(accountName, list = new JsonArray());
        list.add(c);
        versions.put(c, ++version);
        return c;
    }

    /**
     * Adds or replaces an event. start/end: RFC 3339 date-times ("2024-05-01T10:00:00+09:00") or dates ("2024-05-01")
     * for all-day events; rrule: null or e.g. "RRULE:FREQ=WEEKLY;COUNT=4". Its "updated" is now. More fields may be put
     * on the result.
     */
    public synchronized JsonObject putEvent(String calendarId, String eventId, String summary, String start, String end, String rrule) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", "calendar#event");
        e.addProperty("id", eventId);
        e.addProperty("status", "confirmed");
        e.addProperty("updated", now());
        e.addProperty("summary", summary);
        e.add("start", time(start));
        e.add("end", time(end));
        if (rrule != null) {
            JsonArray r = new JsonArray();
            r.add(rrule);
            e.add("recurrence", r);
        }
        events.put(calendarId + "/" + eventId, e);
        versions.put(e, ++version);
        return e;
    }

    public synchronized void cancelEvent(String calendarId, String eventId) {
        JsonObject e = events.get(calendarId + "/" + eventId);
        e.addProperty("status", "cancelled");
        e.addProperty("updated", now());
        versions.put(e, ++version);
    }

    /** Google's "updated": the last change, RFC 3339 in UTC with milliseconds. */
    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(UPDATED);
    }

    private static JsonObject time(String value) {
        JsonObject t = new JsonObject();
        t.addProperty(value.length() == 10 ? "date" : "dateTime", value);
        return t;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String account = auth != null && auth.startsWith("Bearer " + TOKEN_PREFIX) ? auth.substring(7 + TOKEN_PREFIX.length()) : null;
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body;
        synchronized (this) {
            // An account that has no calendar yet counts as unknown and gets 401, even with a
            // well-formed token.
            if (account == null || !calendars.containsKey(account)) {
                body = error(401, "Invalid Credentials");
            } else if (path.length == 3 && "calendarList".equals(path[2])) {
                body = new JsonObject();
                body.addProperty("kind", "calendar#calendarList");
                JsonArray items = new JsonArray();
                for (JsonElement c : calendars.get(account)) {
                    if (changed(c.getAsJsonObject(), query.get("syncToken"))) items.add(c.deepCopy());
                }
                body.add("items", items);
                body.addProperty("nextSyncToken", String.valueOf(version));
            } else if (path.length >= 3 && "calendars".equals(path[0]) && "events".equals(path[2]) && owns(account, path[1])) {
                // Of the event calls only events.list and events.instances are served; any other
                // method or path, such as getting a single event, gets 404 here.
                body = path.length == 3 ? list(path[1], query) : path.length == 5 && "instances".equals(path[4])
                        ? instances(events.get(path[1] + "/" + path[3]), query) : null;
                if (body == null) body = error(404, "Not Found");
            } else {
                body = error(404, "Not Found");
            }
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Errors carry only code and message, without the errors array the Calendar API adds.
        exchange.sendResponseHeaders(body.has("error") ? body.getAsJsonObject("error").get("code").getAsInt() : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean owns(String account, String calendarId) {
        for (JsonElement c : calendars.get(account)) {
            if (calendarId.equals(c.getAsJsonObject().get("id").getAsString())) return true;
        }
        return false;
    }

    /** events.list: with syncToken the events changed since it (cancelled ones too), else those in [timeMin, timeMax). */
    private JsonObject list(String calendarId, Map<String, String> query) {
        JsonArray items = new JsonArray();
        String syncToken = query.get("syncToken");
        for (Map.Entry<String, JsonObject> entry : events.entrySet()) {
            if (!entry.getKey().startsWith(calendarId + "/")) continue;
            JsonObject e = entry.getValue();
            // The singleEvents and orderBy parameters are ignored: recurring events come back as
            // their master only, kept if it starts before timeMax whatever its end, in insertion
            // order.
            if (syncToken != null ? changed(e, syncToken) : !"cancelled".equals(e.get("status").getAsString())
                    && start(e).isBefore(max(query)) && (e.has("recurrence") || end(e).isAfter(min(query)))) {
                items.add(e.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("kind", "calendar#events");
        body.add("items", items);
        body.addProperty("nextSyncToken", String.valueOf(version));
        return body;
    }

    /** Whether the entry changed since the sync token (none: every entry). */
    private boolean changed(JsonObject entry, String syncToken) {
        return syncToken == null || versions.get(entry) > Integer.parseInt(syncToken);
    }

    /** events.instances: the occurrences of the master's RRULE (FREQ, INTERVAL, COUNT, UNTIL) in [timeMin, timeMax). */
    private JsonObject instances(JsonObject master, Map<String, String> query) {
        if (master == null || !master.has("recurrence")) return null;
        Map<String, String> rule = new HashMap<>();
        for (String part : master.getAsJsonArray("recurrence").get(0).getAsString().replace("RRULE:", "").split(";")) {
            String[] pair = part.split("=");
            rule.put(pair[0], pair[1]);
        }
        ChronoUnit unit = ChronoUnit.valueOf(rule.get("FREQ").replace("LY", "S").replace("DAIS", "DAYS"));
        int interval = rule.containsKey("INTERVAL") ? Integer.parseInt(rule.get("INTERVAL")) : 1;
        int count = rule.containsKey("COUNT") ? Integer.parseInt(rule.get("COUNT")) : Integer.MAX_VALUE;
        String until = rule.get("UNTIL");
        boolean allDay = master.getAsJsonObject("start").has("date");
        OffsetDateTime first = start(master);
        long length = ChronoUnit.SECONDS.between(first, end(master));
        OffsetDateTime min = min(query), max = max(query);
        JsonArray items = new JsonArray();
        for (int i = 0; i < count; i++) {
            OffsetDateTime start = first.plus((long) i * interval, unit);
            String key = start.withOffsetSameInstant(ZoneOffset.UTC).format(ID_TIME);
            if (!start.isBefore(max) || (until != null && key.substring(0, until.length()).compareTo(until) > 0)) break;
            OffsetDateTime end = start.plusSeconds(length);
            if (!end.isAfter(min)) continue;
            JsonObject instance = master.deepCopy();
            instance.remove("recurrence");
            instance.addProperty("id", master.get("id").getAsString() + "_" + (allDay ? key.substring(0, 8) : key));
            instance.addProperty("recurringEventId", master.get("id").getAsString());
            instance.add("originalStartTime", format(start, allDay));
            instance.add("start", format(start, allDay));
            instance.add("end", format(end, allDay));
            items.add(instance);
        }
        JsonObject body = new JsonObject();
        body.addProperty("kind", "calendar#events");
        body.add("items", items);
        return body;
    }

    private static JsonObject format(OffsetDateTime time, boolean allDay) {
        return time(allDay ? time.toLocalDate().toString() : time.format(RFC3339));
    }

    private static OffsetDateTime start(JsonObject e) {
        return parse(e.getAsJsonObject("start"));
    }

    private static OffsetDateTime end(JsonObject e) {
        return parse(e.getAsJsonObject("end"));
    }

    private static OffsetDateTime parse(JsonObject t) {
        return t.has("date") ? LocalDate.parse(t.get("date").getAsString()).atStartOfDay().atOffset(ZoneOffset.UTC)
                : OffsetDateTime.parse(t.get("dateTime").getAsString());
    }

    private static OffsetDateTime min(Map<String, String> query) {
        return query.containsKey("timeMin") ? OffsetDateTime.parse(query.get("timeMin")) : OffsetDateTime.MIN;
    }

    private static OffsetDateTime max(Map<String, String> query) {
        return query.containsKey("timeMax") ? OffsetDateTime.parse(query.get("timeMax")) : OffsetDateTime.MAX;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}

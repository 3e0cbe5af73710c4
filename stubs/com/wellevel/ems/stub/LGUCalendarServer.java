// Stands in for the LG U+ calendar server (the endpoints of com.wellevel.ems.network.retrofit.LGUCalendarService),
// which can't be had: a local HTTP server on 127.0.0.1 that answers each call from the request body (user, calendars,
// date range, sync date) out of the calendars, favourites, holidays and events it holds. Point the app at it with the
// system property "ems.server" (read by NetworkManager), e.g. System.setProperty("ems.server", server.baseUrl()).
package com.wellevel.ems.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LGUCalendarServer {

    private static final String PATH = "/gmo/";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, JsonArray> calendars = new LinkedHashMap<>();
    private final Map<String, JsonArray> categories = new LinkedHashMap<>();
    private final Map<String, JsonArray> favorites = new LinkedHashMap<>();
    private final Map<String, JsonArray> events = new LinkedHashMap<>();
    private final JsonArray holidays = new JsonArray();
    private final List<String> requests = new ArrayList<>();
    private PrintStream log;

    public LGUCalendarServer() throws IOException {
        this(0);
    }

    /** On that port of 127.0.0.1 (0: any free one). */
    public LGUCalendarServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Prints each path called there as it comes. */
    public void log(PrintStream out) {
        log = out;
    }

    /** The paths called so far, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized JsonObject addCalendar(String userId, String calendarId, String name, String color, boolean mine) {
        JsonObject c = new JsonObject();
        c.addProperty("calendarId", calendarId);
        c.addProperty("calendarName", name);
        c.addProperty("color", color);
        c.addProperty("isMyCalendar", mine);
        c.addProperty("isShow", true);
        c.addProperty("isListView", true);
        c.addProperty("seq", list(calendars, userId).size());
        list(calendars, userId).add(c);
        return c;
    }

    public synchronized JsonObject addCategory(String userId, String categoryId, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("categoryId", categoryId);
        c.addProperty("categoryName", name);
        c.addProperty("owner", userId);
        list(categories, userId).add(c);
        return c;
    }

    public synchronized JsonObject addFavorite(String userId, String targetId, String name, String jobTitle, String team) {
        JsonObject f = new JsonObject();
        f.addProperty("favoriteId", userId + "-" + targetId);
        f.addProperty("targetId", targetId);
        f.addProperty("title", name);
        f.addProperty("jobTitleName", jobTitle);
        f.addProperty("teamName", team);
        f.addProperty("isShow", true);
        f.addProperty("itemSeq", list(favorites, userId).size() + 1);
        list(favorites, userId).add(f);
        return f;
    }

    /** date "yyyy.MM.dd" */
    public synchronized JsonObject addHoliday(String date, String name) {
        JsonObject h = new JsonObject();
        h.addProperty("holidayDate", date);
        h.addProperty("holidayName", name);
        h.addProperty("nationCode", "KR");
        holidays.add(h);
        return h;
    }

    /**
     * Adds an event of the user's calendar. Dates "yyyy.MM.dd", times "HH:mm", updated "yyyy.MM.dd HH:mm:ss";
     * further LG U+ fields (shareList, referenceList, recurrencesList, facilitiesList ...) may be put on the result.
     */
    public synchronized JsonObject addEvent(String userId, String calendarId, String itemId, String title,
                                            String startDate, String startTime, String endDate, String endTime,
                                            boolean wholeDay, String updated) {
        JsonObject e = new JsonObject();
        e.addProperty("calendarId", calendarId);
        e.addProperty("itemId", itemId);
        e.addProperty("itemTitle", title);
        e.addProperty("itemStartDate", startDate);
        e.addProperty("itemStartTime", startTime);
        e.addProperty("itemEndDate", endDate);
        e.addProperty("itemEndTime", endTime);
        e.addProperty("isWholeDay", wholeDay);
        e.addProperty("regUserId", userId);
        e.addProperty("viewAuth", true);
        e.addProperty("createDateTime", updated);
        e.addProperty("updateDateTime", updated);
        list(events, userId).add(e);
        return e;
    }

    private static JsonArray list(Map<String, JsonArray> map, String userId) {
        JsonArray a = map.get(userId);
        if (a == null) {
            a = new JsonArray();
            map.put(userId, a);
        }
        return a;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        JsonObject req = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject body;
        int code = 200;
        synchronized (this) {
            requests.add(path);
            if (log != null) log.println("LG U+ calendar server: " + path);
            if ("null".equals(exchange.getRequestHeaders().getFirst("UserName"))) {
                code = 401;
                body = null;
            } else {
                body = answer(path, req == null ? new JsonObject() : req);
            }
        }
        byte[] bytes;
        if (body == null) {
            if (code == 200) code = 404;
            bytes = new byte[0];
        } else {
            JsonObject head = new JsonObject();
            head.addProperty("result_code", 200);
            head.addProperty("result_msg", "success");
            JsonObject res = new JsonObject();
            res.add("head", head);
            res.add("body", body);
            bytes = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject req) {
        JsonObject body = new JsonObject();
        switch (path) {
            case "WebCalendarUPlus/RetrieveCalendarList":
                body.add("CalendarList", list(calendars, str(req, "userId")).deepCopy());
                body.add("CategoryList", list(categories, str(req, "userId")).deepCopy());
                return body;
            case "WebCalendarUPlus/RetrieveFavorites":
                body.add("FavoriteList", list(favorites, str(req, "userId")).deepCopy());
                return body;
            case "WebCalendarUPlus/RetrieveHolidayList":
                JsonArray inYear = new JsonArray();
                for (JsonElement h : holidays) {
                    if (str(h.getAsJsonObject(), "holidayDate").startsWith(req.get("year").getAsInt() + ".")) inYear.add(h);
                }
                body.add("HolidayList", inYear);
                return body;
            case "WebCalendarUPlus/RetrieveSyncPlanList2":
                return eventsOf(req);
            case "WebCalendarUPlus/RetrieveSyncPlansList2":
                JsonArray items = new JsonArray();
                for (JsonElement search : req.getAsJsonArray("searchSchedules")) {
                    JsonObject item = eventsOf(search.getAsJsonObject());
                    item.addProperty("result_code", events.containsKey(str(search.getAsJsonObject(), "searchUserId")) ? 200 : 404);
                    item.addProperty("userId", str(search.getAsJsonObject(), "searchUserId"));
                    items.add(item);
                }
                body.add("syncCalendars", items);
                return body;
            case "planner/SyncPlanList":
                JsonArray users = new JsonArray();
                for (JsonElement search : req.getAsJsonArray("searchUsers")) {
                    String userId = str(search.getAsJsonObject(), "userId");
                    JsonObject item = new JsonObject();
                    item.addProperty("result_code", events.containsKey(userId) ? 200 : 404);
                    item.addProperty("userId", userId);
                    item.addProperty("updateDate", latestUpdate(userId));
                    item.addProperty("updateFlag", events.containsKey(userId) ? "Y" : "N");
                    users.add(item);
                }
                body.add("events", users);
                return body;
            default:
                return null;
        }
    }

    /**
     * The searched user's events overlapping [searchStartDate, searchEndDate] (yyyyMMdd), updated after LastSyncDate
     * (yyyyMMddHHmm) if given; each carries the name of its calendar (calendarName) as the server sends it.
     */
    private JsonObject eventsOf(JsonObject search) {
        String from = str(search, "searchStartDate");
        String to = str(search, "searchEndDate");
        String since = str(search, "LastSyncDate");
        JsonArray found = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement element : list(events, str(search, "searchUserId"))) {
            JsonObject e = element.getAsJsonObject();
            String start = digits(str(e, "itemStartDate"));
            String end = digits(str(e, "itemEndDate"));
            if (start.compareTo(to) > 0 || end.compareTo(from) < 0) continue;
            JsonObject id = new JsonObject();
            id.addProperty("scheduleId", str(e, "itemId"));
            ids.add(id);
            if (!since.isEmpty() && digits(str(e, "updateDateTime")).substring(0, 12).compareTo(since) <= 0) continue;
            JsonObject served = e.deepCopy();
            for (JsonElement c : list(calendars, str(search, "searchUserId"))) {
                if (str(c.getAsJsonObject(), "calendarId").equals(str(e, "calendarId"))) {
                    served.addProperty("calendarName", str(c.getAsJsonObject(), "calendarName"));
                }
            }
            found.add(served);
        }
        JsonObject body = new JsonObject();
        body.add("events", found);
        body.add("ScheduleIdList", ids);
        return body;
    }

    private String latestUpdate(String userId) {
        String latest = "";
        for (JsonElement e : list(events, userId)) {
            String updated = str(e.getAsJsonObject(), "updateDateTime");
            if (updated.compareTo(latest) > 0) latest = updated;
        }
        return latest;
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

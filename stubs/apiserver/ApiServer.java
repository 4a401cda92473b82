package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST API server (the maker's "meetinginfo" API, its record locator lookup and the movement
 * upload API), plus a host for the files the data names (images, RSS feeds, audio, PDF, web pages).
 * Every answer is computed from the data set under stubs/data (see its README.md) and the request.
 * <p>
 * Base URL (for the app's baseURL): {@link #getBaseUrl()}; movement base path (baseURLMovement):
 * {@link #getMovementBaseUrl()}. The accepted API keys come from environments.json.
 */
public final class ApiServer {

    private static final DateTimeFormatter POS_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC);
    private static final String BASE_PLACEHOLDER = "{base}";

    private final DataSet data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonElement> movements = Collections.synchronizedList(new ArrayList<>());

    private ApiServer(DataSet data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reads the data set in dataDir and serves it on 127.0.0.1 at a free port. */
    public static ApiServer start(File dataDir) throws IOException {
        ApiServer server = new ApiServer(new DataSet(dataDir));
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Base path of the movement API: POST &lt;this&gt;/movement. */
    public String getMovementBaseUrl() {
        return baseUrl + "movement";
    }

    /** The JSON arrays POSTed to the movement API so far, in order. */
    public List<JsonElement> getReceivedMovements() {
        synchronized (movements) {
            return new ArrayList<>(movements);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server alone: args[0] = data directory (default stubs/data). Prints the base URL. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println(server.getBaseUrl());
    }

    // ------------------------------------------------------------------------------------------------ dispatch

    /** An answer other than 200 with JSON. */
    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Request {
        final HttpExchange exchange;
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        DataSet.ApiKey key;
        String lang;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            for (String seg : exchange.getRequestURI().getRawPath().split("/")) {
                if (!seg.isEmpty()) path.add(decode(seg));
            }
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
        }

        String seg(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        /** A query value, or null when absent or empty. */
        String param(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int intParam(String name, int def) throws HttpError {
            String v = param(name);
            if (v == null) return def;
            try {
                int i = Integer.parseInt(v.trim());
                if (i < 0) throw new NumberFormatException();
                return i;
            } catch (NumberFormatException e) {
                throw new HttpError(400, name + " is not a non-negative number: " + v);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            String root = r.seg(0);
            if ("files".equals(root)) {
                serveFile(r);
            } else if ("movement".equals(root)) {
                movement(r);
            } else if ("meetinginfo".equals(root) || "recordlocator".equals(root)) {
                authorize(r);
                r.lang = language(r.param("lang"));
                JsonElement body = "meetinginfo".equals(root) ? meetingInfo(r) : recordLocator(r);
                sendJson(exchange, 200, body, r.lang);
            } else {
                throw new HttpError(404, "no such resource");
            }
        } catch (HttpError e) {
            JsonObject err = new JsonObject();
            err.addProperty("status", e.code);
            err.addProperty("message", e.getMessage());
            if (e.code == 401) exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"meetinginfo\"");
            sendJson(exchange, e.code, err, null);
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("status", 500);
            err.addProperty("message", String.valueOf(e));
            sendJson(exchange, 500, err, null);
        } finally {
            exchange.close();
        }
    }

    /** Authorization: "Basic " + base64("apiVersion=1;apiKey=&lt;key&gt;;:") with a key from environments.json. */
    private void authorize(Request r) throws HttpError {
        String header = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) throw new HttpError(401, "missing credentials");
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(401, "malformed credentials");
        }
        String user = credentials.contains(":") ? credentials.substring(0, credentials.lastIndexOf(':')) : credentials;
        String version = null;
        String apiKey = null;
        for (String part : user.split(";")) {
            int i = part.indexOf('=');
            if (i < 0) continue;
            String name = part.substring(0, i).trim();
            if (name.equals("apiVersion")) version = part.substring(i + 1).trim();
            if (name.equals("apiKey")) apiKey = part.substring(i + 1).trim();
        }
        if (!"1".equals(version)) throw new HttpError(401, "unsupported apiVersion: " + version);
        DataSet.ApiKey key = apiKey == null ? null : data.apiKeys.get(apiKey);
        if (key == null) throw new HttpError(401, "unknown apiKey");
        r.key = key;
    }

    private String language(String requested) {
        if (requested != null) {
            String l = requested.toLowerCase(Locale.ROOT);
            if (l.length() > 2) l = l.substring(0, 2);
            if (data.strings.containsKey(l)) return l;
        }
        return data.languages().get(0);
    }

    // ------------------------------------------------------------------------------------------------ meetinginfo

    private JsonElement meetingInfo(Request r) throws HttpError, IOException {
        String what = r.seg(1);
        if ("meetings".equals(what) && r.path.size() == 2) return meetings(r);
        if (!"meeting".equals(what) || r.path.size() < 3) throw new HttpError(404, "no such resource");
        String idMeeting = r.seg(2);
        // "null" stands for no meeting: only the global resources and strings live there
        if ("null".equals(idMeeting)) {
            if (r.path.size() == 6 && "resources".equals(r.seg(3)) && "value".equals(r.seg(4))) return resource(r, "null", r.seg(5));
            if (r.path.size() == 4 && "strings".equals(r.seg(3))) return strings(r);
            throw new HttpError(404, "no meeting given");
        }
        DataSet.Meeting m = data.meetingsById.get(idMeeting);
        if (m == null || !r.key.sees(idMeeting)) throw new HttpError(404, "unknown meeting: " + idMeeting);
        List<String> rest = r.path.subList(3, r.path.size());
        String p = String.join("/", rest);
        boolean get = r.method.equals("GET");
        if (rest.isEmpty() && get) {
            JsonObject o = new JsonObject();
            o.add("meeting", m.meeting);
            return o;
        }
        if (p.equals("events") && get) return events(m);
        if (rest.size() >= 3 && rest.get(0).equals("event") && rest.get(1).equals("key") && get) {
            JsonObject event = m.event(rest.get(2));
            if (event == null) throw new HttpError(404, "unknown event: " + rest.get(2));
            if (rest.size() == 3) {
                JsonObject o = new JsonObject();
                o.add("event", eventDefinition(event));
                return o;
            }
            if (rest.size() == 4 && rest.get(3).equals("splits")) return eventSplits(r, m, event);
            if (rest.size() == 5 && rest.get(3).equals("leaders")) return leaders(r, m, event, rest.get(4));
        }
        if (p.equals("participations") && get) return participations(r, m);
        if (rest.size() == 3 && rest.get(0).equals("resources") && rest.get(1).equals("value") && get) {
            return resource(r, idMeeting, rest.get(2));
        }
        if (p.equals("results/splits") && get) return splits(r, m);
        if (p.equals("strings") && get) return strings(r);
        if (rest.size() >= 2 && rest.get(0).equals("geo")) {
            String g = rest.get(1);
            if (g.equals("positions") && rest.size() == 4 && rest.get(2).equals("participant") && get) {
                return positions(r, m, rest.get(3));
            }
            if (g.equals("uploadpos") && rest.size() == 4 && rest.get(2).equals("participant")) {
                if (!r.method.equals("POST")) throw new HttpError(405, "POST only");
                return uploadPositions(r, m, rest.get(3));
            }
            if (g.equals("tracks") && rest.size() == 3 && get) return tracks(m, rest.get(2));
            if (g.equals("overlaycategories") && rest.size() == 2 && get) {
                JsonObject o = new JsonObject();
                o.add("overlayCategories", m.overlayCategories);
                return o;
            }
            if (g.equals("overlays") && rest.size() == 3 && get) {
                JsonElement list = m.overlays.get(rest.get(2));
                if (list == null) throw new HttpError(404, "unknown overlay category: " + rest.get(2));
                JsonObject o = new JsonObject();
                o.add("overlays", list);
                return o;
            }
        }
        throw new HttpError(404, "no such resource");
    }

    /** q: part of the title or city (case and accents ignored); dateStart/dateEnd: meetings overlapping that span. */
    private JsonElement meetings(Request r) throws HttpError {
        String q = r.param("q");
        Long from = date(r, "dateStart");
        Long to = date(r, "dateEnd");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : data.meetings) {
            if (!r.key.sees(m.get("idMeeting").getAsString())) continue;
            if (q != null && !contains(str(m, "titleText"), q) && !contains(str(m, "addressCity"), q)) continue;
            long start = parseDate(str(m, "dateStart"));
            long end = m.has("dateEnd") ? parseDate(str(m, "dateEnd")) : start;
            if (from != null && end < from) continue;
            if (to != null && start > to) continue;
            found.add(m);
        }
        found.sort(Comparator.comparingLong(m -> parseDate(str(m, "dateStart"))));
        JsonArray a = new JsonArray();
        found.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("meetings", a);
        return o;
    }

    private Long date(Request r, String name) throws HttpError {
        String v = r.param(name);
        if (v == null) return null;
        try {
            return parseDate(v);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, name + " is not a date: " + v);
        }
    }

    /** ISO-8601 (with or without colon in the offset), Date.toString() as Retrofit sends it, or epoch millis. */
    static long parseDate(String v) {
        String s = v.trim();
        if (s.matches("-?\\d{9,}")) return Long.parseLong(s);
        try {
            return OffsetDateTime.parse(s).toInstant().toEpochMilli();
        } catch (DateTimeParseException ignored) {
            // try the other forms
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "EEE MMM dd HH:mm:ss zzz yyyy",
                "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setLenient(false);
                if (pattern.equals("yyyy-MM-dd")) f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                return f.parse(s).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new IllegalArgumentException(v);
    }

    private JsonElement events(DataSet.Meeting m) {
        JsonArray a = new JsonArray();
        for (JsonObject e : m.events) a.add(eventDefinition(e));
        JsonObject o = new JsonObject();
        o.add("events", a);
        return o;
    }

    /** The event as the API describes it: without the split configs (…/splits) and the server-side track id. */
    private static JsonObject eventDefinition(JsonObject event) {
        JsonObject d = event.deepCopy();
        d.remove("splitConfigs");
        d.remove("idTrack");
        return d;
    }

    /** The event's splits; hasData = some participant (of that sex / age group) has a measured time there. */
    private JsonElement eventSplits(Request r, DataSet.Meeting m, JsonObject event) {
        String ek = event.get("key").getAsString();
        JsonArray a = new JsonArray();
        for (JsonElement c : event.getAsJsonArray("splitConfigs")) {
            JsonObject split = c.getAsJsonObject().deepCopy();
            boolean hasData = false;
            for (JsonObject p : m.participants.values()) {
                if (ek.equals(str(p, "eventKey")) && matchesGroup(r, p) && timedSplit(p, str(split, "key")) != null) {
                    hasData = true;
                    break;
                }
            }
            split.addProperty("hasData", hasData);
            a.add(split);
        }
        JsonObject o = new JsonObject();
        o.add("splitConfigs", a);
        return o;
    }

    private static boolean isFilter(String v) {
        return v != null && !Arrays.asList("undefined", "null", "all", "_all", "*").contains(v.toLowerCase(Locale.ROOT));
    }

    private static boolean matchesGroup(Request r, JsonObject p) {
        String sex = r.param("sex");
        String ageGroup = r.param("ageGroup");
        if (isFilter(sex) && !sex.equalsIgnoreCase(str(p, "sex"))) return false;
        return !isFilter(ageGroup) || ageGroup.equalsIgnoreCase(str(p, "ageGroup"));
    }

    /** The split with that key if it has a measured (not predicted) time. */
    private static JsonObject timedSplit(JsonObject p, String splitKey) {
        if (!p.has("splits")) return null;
        for (JsonElement e : p.getAsJsonArray("splits")) {
            JsonObject s = e.getAsJsonObject();
            if (splitKey.equals(str(s, "key")) && s.has("time") && !s.get("time").isJsonNull()
                    && !(s.has("predicted") && s.get("predicted").getAsBoolean())) {
                return s;
            }
        }
        return null;
    }

    /** Ranking at a split: participants of the event with a measured time there, fastest first, paged. */
    private JsonElement leaders(Request r, DataSet.Meeting m, JsonObject event, String splitKey) throws HttpError {
        boolean known = false;
        for (JsonElement c : event.getAsJsonArray("splitConfigs")) {
            if (splitKey.equals(str(c.getAsJsonObject(), "key"))) known = true;
        }
        if (!known) throw new HttpError(404, "unknown split: " + splitKey);
        String ek = event.get("key").getAsString();
        List<JsonObject[]> ranked = new ArrayList<>();
        for (JsonObject p : m.participants.values()) {
            if (!ek.equals(str(p, "eventKey")) || !matchesGroup(r, p)) continue;
            JsonObject s = timedSplit(p, splitKey);
            if (s != null) ranked.add(new JsonObject[]{p, s});
        }
        ranked.sort(Comparator.<JsonObject[]>comparingDouble(x -> x[1].get("time").getAsDouble())
                .thenComparing(x -> str(x[0], "startNo")));
        int start = r.intParam("pageStart", 0);
        int count = r.intParam("pageMaxCount", 20);
        JsonArray a = new JsonArray();
        double best = ranked.isEmpty() ? 0 : ranked.get(0)[1].get("time").getAsDouble();
        for (int i = start; i < Math.min(ranked.size(), start + count); i++) {
            JsonObject p = ranked.get(i)[0];
            JsonObject s = ranked.get(i)[1];
            double t = s.get("time").getAsDouble();
            JsonObject l = new JsonObject();
            for (String k : new String[]{"idParticipant", "eventKey", "displayName", "displayNameShort", "club", "startNo", "sex",
                    "ageGroup", "team"}) {
                if (p.has(k)) l.add(k, p.get(k));
            }
            l.addProperty("place", i + 1);
            l.addProperty("splitKey", splitKey);
            l.add("splitName", s.get("name"));
            l.add("splitTime", s.get("timeStr"));
            l.addProperty("splitTimeSeconds", t);
            l.addProperty("splitDiff", i == 0 ? "" : "+" + duration(t - best));
            a.add(l);
        }
        JsonObject o = new JsonObject();
        o.add("leaders", a);
        o.addProperty("countLeaders", ranked.size());
        return o;
    }

    private static String duration(double seconds) {
        long s = Math.round(seconds);
        return s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
                : String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    private static final String[] PARTICIPATION_FIELDS = {"idParticipant", "idMeeting", "displayName", "displayNameShort", "club",
            "eventKey", "eventTitle", "startNo", "firstname", "lastname", "addressCity", "team", "sex", "ageGroup", "status", "idTrack"};

    /**
     * Participants matching every given filter (q: name; startNos: comma list of start numbers; club, city, team: part of
     * the value; case ignored), sorted by name, paged by pageStart (index) and pageMaxCount; count = all matches.
     */
    private JsonElement participations(Request r, DataSet.Meeting m) throws HttpError {
        String q = r.param("q");
        String startNos = r.param("startNos");
        String club = r.param("club");
        String city = r.param("city");
        String team = r.param("team");
        List<String> nos = startNos == null ? null : new ArrayList<>();
        if (nos != null) {
            for (String n : startNos.split(",")) {
                if (!n.trim().isEmpty()) nos.add(n.trim());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : m.participants.values()) {
            if (q != null && !matchesName(p, q)) continue;
            if (nos != null && !nos.contains(str(p, "startNo"))) continue;
            if (club != null && !contains(str(p, "club"), club)) continue;
            if (city != null && !contains(str(p, "addressCity"), city)) continue;
            if (team != null && !contains(str(p, "team"), team)) continue;
            found.add(p);
        }
        found.sort(Comparator.comparing((JsonObject p) -> fold(str(p, "displayName"))).thenComparing(p -> str(p, "startNo")));
        int start = r.intParam("pageStart", 0);
        int count = r.intParam("pageMaxCount", 25);
        JsonArray a = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + count); i++) {
            JsonObject p = found.get(i);
            JsonObject item = new JsonObject();
            for (String k : PARTICIPATION_FIELDS) {
                if (p.has(k)) item.add(k, p.get(k));
            }
            a.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("participations", a);
        o.addProperty("count", found.size());
        return o;
    }

    /** Every word of q must occur in the display name, first/last name, team or a relay member's name. */
    private static boolean matchesName(JsonObject p, String q) {
        StringBuilder names = new StringBuilder();
        for (String k : new String[]{"displayName", "firstname", "lastname", "team"}) names.append(str(p, k)).append(' ');
        if (p.has("relayMembers")) {
            for (JsonElement e : p.getAsJsonArray("relayMembers")) {
                names.append(str(e.getAsJsonObject(), "firstname")).append(' ').append(str(e.getAsJsonObject(), "lastname")).append(' ');
            }
        }
        for (String word : q.trim().split("[\\s,]+")) {
            if (!contains(names.toString(), word)) return false;
        }
        return true;
    }

    /**
     * Results for the given participants (comma list); a relay team gives one entry per member: the team's row
     * (displayName, displayNameShort) with the member's own idPerson, name (firstname, lastname), sex and birthYear.
     */
    private JsonElement splits(Request r, DataSet.Meeting m) throws HttpError {
        String ids = r.param("idParticipants");
        if (ids == null) throw new HttpError(400, "idParticipants missing");
        JsonArray a = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject p = m.participants.get(id.trim());
            if (p == null) continue;
            if (p.has("relayMembers")) {
                for (JsonElement e : p.getAsJsonArray("relayMembers")) {
                    JsonObject member = e.getAsJsonObject();
                    JsonObject row = p.deepCopy();
                    row.remove("relayMembers");
                    for (String k : new String[]{"idPerson", "firstname", "lastname", "sex", "birthYear"}) {
                        if (member.has(k)) row.add(k, member.get(k));
                    }
                    a.add(row);
                }
            } else {
                a.add(p);
            }
        }
        if (a.size() == 0) throw new HttpError(404, "unknown participants: " + ids);
        JsonObject o = new JsonObject();
        o.add("results", a);
        return o;
    }

    /**
     * Per participant: the positions since dateTimeFrom (all if absent; at most limit) as an encoded polyline, with
     * fileStartTime (first position ever), lastDateTime (last position sent) and nextDateTime (to ask for next time).
     */
    private JsonElement positions(Request r, DataSet.Meeting m, String ids) throws HttpError {
        String format = r.param("format");
        if (format != null && !format.equals("googlemaps_encoded")) throw new HttpError(400, "unsupported format: " + format);
        String fromParam = r.param("dateTimeFrom");
        Long from = null;
        if (fromParam != null) {
            try {
                from = parseDate(fromParam);
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "dateTimeFrom is not a date: " + fromParam);
            }
        }
        int limit = r.intParam("limit", Integer.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (String id : ids.split(",")) {
            String pid = id.trim();
            if (!m.participants.containsKey(pid)) continue;
            TreeMap<Long, double[]> all = m.positionsOf(pid);
            NavigableMap<Long, double[]> since = from == null ? all : all.tailMap(from, true);
            List<double[]> pts = new ArrayList<>();
            long last = -1;
            for (Map.Entry<Long, double[]> e : since.entrySet()) {
                if (pts.size() >= limit) break;
                pts.add(e.getValue());
                last = e.getKey();
            }
            String next = last >= 0 ? POS_TIME.format(Instant.ofEpochMilli(last + 1)) : (fromParam != null ? fromParam : "");
            Long lastKnown = last >= 0 ? Long.valueOf(last) : (from == null ? null : all.lowerKey(from));
            JsonObject d = new JsonObject();
            d.addProperty("idParticipant", pid);
            d.addProperty("fileStartTime", all.isEmpty() ? "" : POS_TIME.format(Instant.ofEpochMilli(all.firstKey())));
            d.addProperty("encodedPolyline", Polyline.encode(pts));
            d.addProperty("nextDateTime", next);
            d.addProperty("nextDateTimeUrlEncoded", URLEncoder.encode(next, StandardCharsets.UTF_8));
            d.addProperty("lastDateTime", lastKnown == null ? "" : POS_TIME.format(Instant.ofEpochMilli(lastKnown)));
            d.addProperty("count", pts.size());
            a.add(d);
        }
        if (a.size() == 0) throw new HttpError(404, "unknown participants: " + ids);
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    /** Stores the GPS records of a GPSUploadData body ({geoData: [{timestamp, lat, lng, …}], …}). */
    private JsonElement uploadPositions(Request r, DataSet.Meeting m, String idParticipant) throws HttpError, IOException {
        if (!m.participants.containsKey(idParticipant)) throw new HttpError(404, "unknown participant: " + idParticipant);
        JsonElement json = readBody(r);
        if (!json.isJsonObject()) throw new HttpError(400, "a JSON object is expected");
        JsonObject body = json.getAsJsonObject();
        JsonElement records = first(body, "geoData", "geo_data", "gpsRecords", "gps_records");
        if (records == null || !records.isJsonArray()) throw new HttpError(400, "geoData missing");
        int stored = storePoints(m, idParticipant, records.getAsJsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("idParticipant", idParticipant);
        o.addProperty("stored", stored);
        return o;
    }

    private int storePoints(DataSet.Meeting m, String idParticipant, JsonArray points) throws HttpError {
        int n = 0;
        for (JsonElement e : points) {
            if (!e.isJsonObject()) throw new HttpError(400, "a position must be an object");
            JsonObject p = e.getAsJsonObject();
            JsonElement time = first(p, "timestamp", "time", "dateTime", "date_time", "date");
            JsonElement lat = first(p, "lat", "latitude");
            JsonElement lng = first(p, "lng", "lon", "longitude");
            if (time == null || lat == null || lng == null) throw new HttpError(400, "a position needs time, lat and lng: " + p);
            long t;
            try {
                t = time.getAsJsonPrimitive().isNumber() ? time.getAsLong() : parseDate(time.getAsString());
            } catch (IllegalArgumentException | UnsupportedOperationException ex) {
                throw new HttpError(400, "not a time: " + time);
            }
            m.addPosition(idParticipant, t, lat.getAsDouble(), lng.getAsDouble());
            n++;
        }
        return n;
    }

    private JsonElement tracks(DataSet.Meeting m, String idTrack) throws HttpError {
        JsonArray a = new JsonArray();
        for (JsonObject t : m.tracks) {
            if ("null".equals(idTrack) || idTrack.equals(str(t, "idTrack"))) a.add(t);
        }
        if (a.size() == 0 && !"null".equals(idTrack)) throw new HttpError(404, "unknown track: " + idTrack);
        JsonObject o = new JsonObject();
        o.add("tracks", a);
        return o;
    }

    private JsonElement resource(Request r, String idMeeting, String key) throws HttpError, IOException {
        JsonObject res = data.resource(idMeeting, key);
        // without a meeting, a meeting resource is the reference meeting's (getDefaultMeetingConfig)
        if (res == null && "null".equals(idMeeting)) res = data.resource(data.referenceMeeting, key);
        if (res == null) throw new HttpError(404, "no resource " + key + " for meeting " + idMeeting);
        return res;
    }

    /** The strings of the language (missing ones from the first language) whose ids start with idPrefix. */
    private JsonElement strings(Request r) {
        String prefix = r.param("idPrefix");
        Map<String, JsonElement> merged = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : data.strings.get(data.languages().get(0)).entrySet()) merged.put(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : data.strings.get(r.lang).entrySet()) merged.put(e.getKey(), e.getValue());
        JsonObject s = new JsonObject();
        for (Map.Entry<String, JsonElement> e : merged.entrySet()) {
            if (prefix == null || e.getKey().startsWith(prefix)) s.add(e.getKey(), e.getValue());
        }
        JsonObject o = new JsonObject();
        o.add("strings", s);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ record locator

    /** recordlocator/rl/{recordLocator}; an optional lastname parameter must match one of the entry's last names. */
    private JsonElement recordLocator(Request r) throws HttpError {
        if (r.path.size() != 3 || !"rl".equals(r.seg(1)) || !r.method.equals("GET")) throw new HttpError(404, "no such resource");
        JsonObject rl = data.recordLocators.get(r.seg(2).trim().toLowerCase(Locale.ROOT));
        if (rl == null || !r.key.sees(str(rl, "idMeeting"))) throw new HttpError(404, "unknown record locator: " + r.seg(2));
        String lastname = r.param("lastname") != null ? r.param("lastname") : r.param("lastName");
        if (lastname != null) {
            boolean match = false;
            for (JsonElement n : rl.getAsJsonArray("lastnames")) match |= fold(n.getAsString()).equals(fold(lastname.trim()));
            if (!match) throw new HttpError(404, "record locator and last name do not match");
        }
        return rl;
    }

    // ------------------------------------------------------------------------------------------------ movement API

    /**
     * POST movement/movement (or movement) with header x-api-key: a JSON array of movements {idMeeting?, idParticipant,
     * distances[], geoPoints[{time, lat, lng, …}]}; the geo points of a known participant join the served positions.
     */
    private void movement(Request r) throws IOException {
        try {
            // the client posts to <base path>/movement; the base path is getMovementBaseUrl() or the base URL itself
            if (r.path.size() > 2 || (r.path.size() == 2 && !"movement".equals(r.seg(1)))) throw new HttpError(404, "no such resource");
            if (!r.method.equals("POST")) throw new HttpError(405, "POST only");
            String key = r.exchange.getRequestHeaders().getFirst("x-api-key");
            if (key == null || !data.movementApiKeys.contains(key)) throw new HttpError(403, "Forbidden");
            JsonElement body = readBody(r);
            if (!body.isJsonArray()) throw new HttpError(400, "a JSON array of movements is expected");
            List<Object[]> found = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) {
                if (!e.isJsonObject()) throw new HttpError(400, "a movement must be an object");
                JsonObject mv = e.getAsJsonObject();
                JsonElement pid = first(mv, "idParticipant", "participantId", "id_participant");
                JsonElement mid = first(mv, "idMeeting", "meetingId", "id_meeting");
                JsonElement geo = first(mv, "geoPoints", "geo_points");
                if (pid == null || geo == null || !geo.isJsonArray()) continue;
                DataSet.Meeting m = null;
                for (Map.Entry<String, DataSet.Meeting> me : data.meetingsById.entrySet()) {
                    if ((mid == null || me.getKey().equals(mid.getAsString())) && me.getValue().participants.containsKey(pid.getAsString())) {
                        m = me.getValue();
                    }
                }
                if (m == null) throw new HttpError(404, "unknown participant: " + pid.getAsString());
                found.add(new Object[]{m, pid.getAsString(), geo.getAsJsonArray()});
            }
            int points = 0;
            for (Object[] f : found) points += storePoints((DataSet.Meeting) f[0], (String) f[1], (JsonArray) f[2]);
            movements.add(body);
            JsonObject o = new JsonObject();
            o.addProperty("movements", body.getAsJsonArray().size());
            o.addProperty("geoPointsStored", points);
            sendJson(r.exchange, 200, o, null);
        } catch (HttpError e) {
            JsonObject err = new JsonObject();
            err.addProperty("message", e.getMessage());
            sendJson(r.exchange, e.code, err, null);
        }
    }

    // ------------------------------------------------------------------------------------------------ files

    private void serveFile(Request r) throws HttpError, IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) throw new HttpError(405, "GET only");
        File base = data.filesDir.getCanonicalFile();
        File f = new File(base, String.join("/", r.path.subList(1, r.path.size()))).getCanonicalFile();
        if (!f.toPath().startsWith(base.toPath()) || !f.isFile()) throw new HttpError(404, "no such file");
        String name = f.getName().toLowerCase(Locale.ROOT);
        byte[] body = Files.readAllBytes(f.toPath());
        String type;
        boolean text = true;
        if (name.endsWith(".xml")) type = "application/rss+xml; charset=utf-8";
        else if (name.endsWith(".html")) type = "text/html; charset=utf-8";
        else if (name.endsWith(".json")) type = "application/json; charset=utf-8";
        else {
            text = false;
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".wav") ? "audio/wav"
                    : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        }
        if (text) body = new String(body, StandardCharsets.UTF_8).replace(BASE_PLACEHOLDER, baseUrl).getBytes(StandardCharsets.UTF_8);
        r.exchange.getResponseHeaders().set("Content-Type", type);
        if (r.method.equals("HEAD")) {
            r.exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            r.exchange.sendResponseHeaders(200, -1);
            return;
        }
        r.exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = r.exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private void sendJson(HttpExchange exchange, int code, JsonElement body, String lang) throws IOException {
        JsonElement out = lang == null ? body : localize(body, lang);
        byte[] bytes = gson.toJson(out).replace(BASE_PLACEHOLDER, baseUrl).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** Replaces every {"_lang": {"en": …, "de": …}} with the text in lang (else the first language, else any). */
    private JsonElement localize(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(localize(x, lang));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 1 && o.has("_lang") && o.get("_lang").isJsonObject()) {
            JsonObject texts = o.getAsJsonObject("_lang");
            if (texts.has(lang)) return texts.get(lang);
            String fallback = data.languages().get(0);
            if (texts.has(fallback)) return texts.get(fallback);
            return texts.size() > 0 ? texts.entrySet().iterator().next().getValue() : new JsonPrimitive("");
        }
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) c.add(m.getKey(), localize(m.getValue(), lang));
        return c;
    }

    private static JsonElement readBody(Request r) throws HttpError, IOException {
        byte[] bytes;
        try (InputStream in = r.exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        try {
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new HttpError(400, "body is not JSON");
        }
    }

    private static JsonElement first(JsonObject o, String... names) {
        for (String n : names) {
            if (o.has(n) && !o.get(n).isJsonNull()) return o.get(n);
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Lower case without accents: "München" → "munchen". */
    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static boolean contains(String value, String part) {
        return fold(value).contains(fold(part.trim()));
    }
}

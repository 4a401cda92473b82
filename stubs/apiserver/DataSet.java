/*
 * Loads a JSON data set from a directory once, in the constructor: meetings with their events,
 * participants, tracks, overlays and positions, then API keys per environment, record locators
 * keyed in lower case, the global reference meeting and the strings for each language. Each
 * participant's positions sit in a time-ordered map guarded by its Meeting's lock, so addPosition
 * can add points after loading while positionsOf returns copies. resource reads optional
 * per-meeting JSON files and returns null for keys containing a slash or backslash, or starting
 * with a dot.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The data set under stubs/data, read once at start. Positions also take what the app uploads.
 * Layout: see stubs/data/README.md.
 */
final class DataSet {

    /** An accepted API key: its environment and the meetings it may see (null = all). */
    static final class ApiKey {
        final String environment;
        final Set<String> meetings;

        ApiKey(String environment, Set<String> meetings) {
            this.environment = environment;
            this.meetings = meetings;
        }

        boolean sees(String idMeeting) {
            return meetings == null || meetings.contains(idMeeting);
        }
    }

    /** One meeting's files under meetings/&lt;idMeeting&gt;/. */
    static final class Meeting {
        final JsonObject meeting;
        final List<JsonObject> events = new ArrayList<>();
        final Map<String, JsonObject> participants = new LinkedHashMap<>();
        final List<JsonObject> tracks = new ArrayList<>();
        final JsonArray overlayCategories;
        final JsonObject overlays;
        /** idParticipant → time (epoch ms) → {lat, lng}; the data set's positions plus uploads. */
        final Map<String, TreeMap<Long, double[]>> positions = new LinkedHashMap<>();

        Meeting(JsonObject meeting, File dir) throws IOException {
            this.meeting = meeting;
            for (JsonElement e : read(new File(dir, "events.json")).getAsJsonArray("events")) {
                events.add(e.getAsJsonObject());
            }
            for (JsonElement e : read(new File(dir, "participants.json")).getAsJsonArray("participants")) {
                JsonObject p = e.getAsJsonObject();
                participants.put(p.get("idParticipant").getAsString(), p);
            }
            for (JsonElement e : read(new File(dir, "tracks.json")).getAsJsonArray("tracks")) {
                tracks.add(e.getAsJsonObject());
            }
            JsonObject o = read(new File(dir, "overlays.json"));
            overlayCategories = o.getAsJsonArray("overlayCategories");
            overlays = o.getAsJsonObject("overlays");
            for (JsonElement e : read(new File(dir, "positions.json")).getAsJsonArray("positions")) {
                JsonObject p = e.getAsJsonObject();
                for (JsonElement pt : p.getAsJsonArray("points")) {
                    JsonArray a = pt.getAsJsonArray();
                    addPosition(p.get("idParticipant").getAsString(), Instant.parse(a.get(0).getAsString()).toEpochMilli(),
                            a.get(1).getAsDouble(), a.get(2).getAsDouble());
                }
            }
        }

        synchronized void addPosition(String idParticipant, long time, double lat, double lng) {
            positions.computeIfAbsent(idParticipant, k -> new TreeMap<>()).put(time, new double[]{lat, lng});
        }

        /** A copy of the participant's positions, oldest first. */
        synchronized TreeMap<Long, double[]> positionsOf(String idParticipant) {
            TreeMap<Long, double[]> p = positions.get(idParticipant);
            return p == null ? new TreeMap<>() : new TreeMap<>(p);
        }

        JsonObject event(String eventKey) {
            for (JsonObject e : events) {
                if (e.get("key").getAsString().equals(eventKey)) return e;
            }
            return null;
        }
    }

    final File dir;
    final File filesDir;
    final List<JsonObject> meetings = new ArrayList<>();
    final Map<String, Meeting> meetingsById = new LinkedHashMap<>();
    final Map<String, ApiKey> apiKeys = new LinkedHashMap<>();
    final Set<String> movementApiKeys = new HashSet<>();
    /** recordLocator in lower case → entry. */
    final Map<String, JsonObject> recordLocators = new LinkedHashMap<>();
    /** The global config's referenceMeeting. */
    final String referenceMeeting;
    /** language → strings; the first language is the fallback. */
    final Map<String, JsonObject> strings = new LinkedHashMap<>();

    DataSet(File dir) throws IOException {
        this.dir = dir;
        this.filesDir = new File(dir, "files");
        for (JsonElement e : read(new File(dir, "meetings.json")).getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("idMeeting").getAsString();
            meetings.add(m);
            meetingsById.put(id, new Meeting(m, new File(dir, "meetings/" + id)));
        }
        JsonObject envs = read(new File(dir, "environments.json")).getAsJsonObject("environments");
        for (Map.Entry<String, JsonElement> env : envs.entrySet()) {
            JsonObject o = env.getValue().getAsJsonObject();
            for (JsonElement k : o.getAsJsonArray("apiKeys")) {
                JsonObject key = k.getAsJsonObject();
                Set<String> visible = null;
                if (key.has("meetings") && key.get("meetings").isJsonArray()) {
                    visible = new HashSet<>();
                    for (JsonElement m : key.getAsJsonArray("meetings")) visible.add(m.getAsString());
                }
                apiKeys.put(key.get("key").getAsString(), new ApiKey(env.getKey(), visible));
            }
            for (JsonElement k : o.getAsJsonArray("movementApiKeys")) movementApiKeys.add(k.getAsString());
        }
        for (JsonElement e : read(new File(dir, "recordlocators.json")).getAsJsonArray("recordLocators")) {
            JsonObject rl = e.getAsJsonObject();
            recordLocators.put(rl.get("recordLocator").getAsString().toLowerCase(Locale.ROOT), rl);
        }
        JsonObject global = read(new File(dir, "resources/null/mtappConfigGlobal.json")).getAsJsonObject("global");
        referenceMeeting = global.get("referenceMeeting").getAsString();
        for (JsonElement l : global.getAsJsonArray("languagesAvailable")) {
            strings.put(l.getAsString(), read(new File(dir, "strings/" + l.getAsString() + ".json")).getAsJsonObject("strings"));
        }
    }

    List<String> languages() {
        return Collections.unmodifiableList(new ArrayList<>(strings.keySet()));
    }

    /** resources/&lt;idMeeting or "null"&gt;/&lt;key&gt;.json, or null if the data set has none. */
    JsonObject resource(String idMeeting, String key) throws IOException {
        if (key.contains("/") || key.contains("\\") || key.startsWith(".")) return null;
        File f = new File(dir, "resources/" + idMeeting + "/" + key + ".json");
        return f.isFile() ? read(f) : null;
    }

    static JsonObject read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

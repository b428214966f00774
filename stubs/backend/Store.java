// Stand-in for the app's backend: the in-memory state of BackendServer (users, guests, broadcasters,
// wallets, subscriptions, history, notices, ...). Callers hold the lock (synchronized on the store).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final long STALE_MS = 180_000;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final JsonObject cat;
    final Map<String, JsonObject> users = new LinkedHashMap<>();        // user id -> ParamLogin keys, "_" keys internal
    final Map<String, JsonObject> guests = new LinkedHashMap<>();       // device IMEI/id -> guest
    final Set<String> favourites = new HashSet<>();                     // viewer id + ">" + broadcaster user id
    final Map<String, Long> blocks = new HashMap<>();                   // broadcaster user id + ">" + viewer key -> until
    final Map<String, List<JsonObject>> transactions = new HashMap<>();
    final Map<String, List<JsonObject>> purchases = new HashMap<>();
    final Map<String, List<JsonObject>> notices = new HashMap<>();
    final Map<String, List<JsonObject>> rewards = new HashMap<>();      // user id -> {rewardMinutes, description, rewardDate}
    final Map<String, byte[]> images = new HashMap<>();                 // user id -> uploaded picture
    final Map<String, String> imageTypes = new HashMap<>();
    final Map<String, JsonObject> payments = new HashMap<>();          // payment ref -> {user, amount, kind, done, paid}
    final Map<String, String> privateCalls = new HashMap<>();           // broadcaster user id -> viewer id
    final Map<String, Long> callStarts = new HashMap<>();               // public call key -> start
    final Map<String, Long> charged = new HashMap<>();                  // private call key -> seconds paid
    final List<JsonObject> history = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> adService = new ArrayList<>();
    final List<long[]> spans = new ArrayList<>();                       // {broadcaster user id, start, end or -1}
    final List<JsonObject> earnings = new ArrayList<>();                // {b, at, type, secs, amount}
    private int nextUser = 1001, nextBroadcaster = 1, nextGuest = 100001, nextId = 1;

    Store(String catalogue) throws Exception {
        cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(catalogue)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("broadcasters")) {
            JsonObject c = e.getAsJsonObject().deepCopy(), u = starter(c);
            u.addProperty("_wallet", d(c, "wallet"));
            u.addProperty("_daily", l(c, "dailyBroadcastSeconds"));
            u.addProperty("_lat", d(c, "latitude"));
            u.addProperty("_lng", d(c, "longitude"));
            JsonArray langs = new JsonArray();
            for (JsonElement name : c.getAsJsonArray("languages")) {
                JsonObject lang = new JsonObject();
                lang.addProperty("lookUpDetailsId", languageId(name.getAsString()));
                lang.addProperty("languageName", name.getAsString());
                langs.add(lang);
            }
            for (String k : new String[]{"wallet", "dailyBroadcastSeconds", "latitude", "longitude", "languages"}) c.remove(k);
            c.entrySet().forEach(x -> u.add(x.getKey(), x.getValue()));
            u.add("brodcaterLanguage", langs);
            u.addProperty("registrationTypeId", "4");
            u.addProperty("userTypeId", 3);
            u.addProperty("broadcasterId", newBroadcasterId());
            u.addProperty("isApprovedByAdmin", true);
            u.addProperty("isOnline", false);
        }
        for (JsonElement e : cat.getAsJsonArray("accounts")) {
            JsonObject c = e.getAsJsonObject().deepCopy(), u = starter(c);
            c.entrySet().forEach(x -> u.add(x.getKey(), x.getValue()));
        }
    }

    /** A new user for a catalogue entry: the entry's account state and reward records are taken out of it into the store. */
    private JsonObject starter(JsonObject c) {
        JsonObject u = newUser();
        if (c.has("active")) u.addProperty("_active", b(c, "active"));
        u.addProperty("_blocked", b(c, "blocked"));
        if (c.has("rewards"))
            for (JsonElement r : c.getAsJsonArray("rewards")) rewards.computeIfAbsent(s(u, "id"), k -> new ArrayList<>()).add(r.getAsJsonObject());
        for (String k : new String[]{"active", "blocked", "rewards"}) c.remove(k);
        return u;
    }

    JsonObject newUser() {
        JsonObject u = new JsonObject();
        String id = String.valueOf(nextUser++);
        u.addProperty("id", id);
        u.addProperty("appId", s(cat, "appId"));
        u.addProperty("userTypeId", 2);
        u.addProperty("_wallet", 0.0);
        u.addProperty("_notify", true);
        u.addProperty("_active", true);
        u.addProperty("_blocked", false);
        users.put(id, u);
        return u;
    }

    JsonObject newGuest(String device) {
        JsonObject g = new JsonObject();
        int num = nextGuest++;
        g.addProperty("num", String.valueOf(num));
        g.addProperty("guestId", "Guest" + num);
        g.addProperty("start", now());
        guests.put(device, g);
        return g;
    }

    /** Broadcaster ids count from 1, user ids from 1001, so one id never names both. */
    String newBroadcasterId() {
        return String.valueOf(nextBroadcaster++);
    }

    int nextId() {
        return nextId++;
    }

    // ---- lookups ----
    JsonObject guestByNum(String num) {
        for (JsonObject g : guests.values()) if (s(g, "num").equals(num)) return g;
        return null;
    }

    /** A broadcaster by broadcasterId or by user id (the app sends either). */
    JsonObject broadcaster(String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject u : users.values()) if (id.equals(s(u, "broadcasterId"))) return u;
        JsonObject u = users.get(id);
        return u != null && u.has("broadcasterId") ? u : null;
    }

    int languageId(String name) {
        for (JsonElement e : cat.getAsJsonArray("languages"))
            if (s(e.getAsJsonObject(), "lookupValue").equalsIgnoreCase(name)) return e.getAsJsonObject().get("id").getAsInt();
        return 0;
    }

    JsonObject plan(String listKey, String id) {
        for (JsonElement e : cat.getAsJsonArray(listKey)) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    // ---- derived values ----
    String name(JsonObject u) {
        String n = s(u, "displayName");
        return n.isEmpty() ? (s(u, "firstName") + " " + s(u, "lastName")).trim() : n;
    }

    long trialSeconds(JsonObject g) {
        return Math.max(0, (l(cat, "guestTrialMinutes") * 60_000 - (now() - l(g, "start"))) / 1000);
    }

    long subscriptionEnd(String userId) {
        long end = 0;
        for (JsonObject p : purchases.getOrDefault(userId, List.of())) end = Math.max(end, l(p, "end"));
        return end;
    }

    long subscriptionSeconds(String userId) {
        return Math.max(0, (subscriptionEnd(userId) - now()) / 1000);
    }

    boolean expired(JsonObject u) {
        return !b(u, "isApprovedByAdmin") && subscriptionSeconds(s(u, "id")) <= 0;
    }

    String colorCode(String userId) {
        List<JsonObject> p = purchases.getOrDefault(userId, List.of());
        if (userId != null && subscriptionSeconds(userId) > 0 && !p.isEmpty()) {
            JsonObject plan = plan("subscriptionPlans", s(p.get(p.size() - 1), "planId"));
            if (plan != null) return s(plan, "colorCode");
        }
        return s(cat, "defaultColorCode");
    }

    /** The account's address as the app reads it: the stored fields, empty strings where none were given. */
    JsonObject address(JsonObject u) {
        JsonObject a = u.get("address") instanceof JsonObject ? u.getAsJsonObject("address").deepCopy() : new JsonObject();
        for (String k : new String[]{"street", "city", "state", "zipCode"}) a.addProperty(k, s(a, k));
        return a;
    }

    boolean blocked(String broadcasterUserId, String viewerId, String imei) {
        long now = now();
        return (!viewerId.isEmpty() && blocks.getOrDefault(broadcasterUserId + ">u" + viewerId, 0L) > now)
                || (!imei.isEmpty() && blocks.getOrDefault(broadcasterUserId + ">i" + imei, 0L) > now);
    }

    /** The user as the app's ParamLogin: internal keys dropped, computed keys added. */
    JsonObject view(JsonObject u, String base) {
        JsonObject v = new JsonObject();
        u.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> v.add(e.getKey(), e.getValue().deepCopy()));
        v.addProperty("displayName", name(u));
        v.addProperty("imageUrl", base + "images/user/" + s(u, "id"));
        v.addProperty("isExpired", expired(u));
        v.add("address", address(u));
        JsonArray genders = cat.getAsJsonArray("genders");
        String g = s(u, "genderId");
        if (g.matches("\\d+") && Integer.parseInt(g) < genders.size()) v.addProperty("genderName", genders.get(Integer.parseInt(g)).getAsString());
        String birth = s(u, "birthDate");
        try {
            v.addProperty("age", String.valueOf(Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now()).getYears()));
        } catch (Exception ignored) {
        }
        return v;
    }

    // ---- wallet, notices ----
    double wallet(JsonObject u) {
        return d(u, "_wallet");
    }

    long rewardMinutes(String userId) {
        long total = 0;
        for (JsonObject r : rewards.getOrDefault(userId, List.of())) total += l(r, "rewardMinutes");
        return total;
    }

    void transaction(JsonObject u, String type, String description, double amount) {
        u.addProperty("_wallet", round(wallet(u) + amount));
        JsonObject t = new JsonObject();
        t.addProperty("transactionId", nextId());
        t.addProperty("transactionType", type);
        t.addProperty("description", description);
        t.addProperty("amount", round(amount));
        t.addProperty("currencySymbol", s(cat, "currencySymbol"));
        t.addProperty("transactionDate", date(now()));
        transactions.computeIfAbsent(s(u, "id"), k -> new ArrayList<>()).add(t);
    }

    void notice(JsonObject u, String title, String message) {
        if (u == null || !b(u, "_notify")) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId());
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("createdDate", date(now()));
        notices.computeIfAbsent(s(u, "id"), k -> new ArrayList<>()).add(n);
    }

    String paymentRef(JsonObject u, double amount, String kind) {
        String ref = kind.equals("wallet") ? "wallet-" + s(u, "id") : "P" + nextId();
        JsonObject p = new JsonObject();
        p.addProperty("user", s(u, "id"));
        p.addProperty("amount", round(amount));
        p.addProperty("kind", kind);
        payments.putIfAbsent(ref, p);
        return ref;
    }

    // ---- broadcasting ----
    void goOnline(JsonObject b, String room) {
        long now = now();
        if (room != null && !room.isEmpty()) b.addProperty("roomId", room);
        b.addProperty("_seen", now);
        if (b(b, "isOnline")) return;
        b.addProperty("isOnline", true);
        spans.add(new long[]{Long.parseLong(s(b, "id")), now, -1});
        for (String f : favourites)
            if (f.endsWith(">" + s(b, "id"))) notice(users.get(f.substring(0, f.indexOf('>'))), "Broadcaster online", name(b) + " got online");
    }

    void goOffline(JsonObject b, long at, boolean endPrivateCall) {
        if (endPrivateCall) privateCalls.remove(s(b, "id"));
        if (!b(b, "isOnline")) return;
        b.addProperty("isOnline", false);
        for (long[] span : spans) if (span[0] == Long.parseLong(s(b, "id")) && span[2] < 0) span[2] = at;
    }

    /** Broadcasters whose app stopped reporting for STALE_MS are taken offline. */
    void sweep() {
        for (JsonObject u : users.values())
            if (b(u, "isOnline") && now() - l(u, "_seen") > STALE_MS) goOffline(u, l(u, "_seen"), true);
    }

    long onlineSeconds(JsonObject b, long from, long to) {
        long total = 0, id = Long.parseLong(s(b, "id"));
        for (long[] span : spans) {
            if (span[0] != id) continue;
            long end = span[2] < 0 ? now() : span[2];
            total += Math.max(0, Math.min(end, to) - Math.max(span[1], from));
        }
        return total / 1000;
    }

    void earning(JsonObject b, String type, long secs, double amount) {
        JsonObject e = new JsonObject();
        e.addProperty("b", s(b, "id"));
        e.addProperty("at", now());
        e.addProperty("type", type);
        e.addProperty("secs", secs);
        e.addProperty("amount", amount);
        earnings.add(e);
    }

    // ---- plain JSON helpers ----
    static long now() {
        return System.currentTimeMillis() + BackendServer.clockShift;
    }

    static String date(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DATE);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v.equalsIgnoreCase("true") || v.equals("1");
    }
}

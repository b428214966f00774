// Stand-in for the app's backend (every R.string.api_* endpoint): a small HTTP server on this machine
// that keeps its data in memory (Store) and computes each reply from the requests. Its payment page
// stands in for the billing service and answers UNPAID.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static backend.Store.b;
import static backend.Store.d;
import static backend.Store.date;
import static backend.Store.l;
import static backend.Store.now;
import static backend.Store.round;
import static backend.Store.s;

public class BackendServer {
    /** The billing stand-in answers unpaid; only test code may switch this on. */
    public static boolean paymentsPaid = false;
    /** This server's clock runs this far ahead (ms); only test code moves it, e.g. past a guest's trial. */
    public static long clockShift = 0;

    private static final String[] USER_KEYS = {"registrationTypeId", "facebookId", "googleId", "emailAddress", "phoneNumber", "firstName",
            "lastName", "displayName", "profileImage", "birthDate", "genderId", "address", "deviceToken", "imeiNo", "deviceId", "osVersion",
            "mobileModelName", "appVersion"};
    private static final String[] LOGIN_KEYS = {"", "facebookId", "googleId", "phoneNumber", "emailAddress"};
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> api = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store st;

    private interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private static class Req {
        JsonObject body = new JsonObject();
        Map<String, String> query = new HashMap<>();
        String base, token, contentType;
        byte[] raw;

        String s(String key) {
            return Store.s(body, key);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("Backend stand-in serving on http://localhost:" + server.server.getAddress().getPort() + "/");
    }

    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private BackendServer(int port) throws Exception {
        st = new Store(System.getProperty("backend.catalogue", "stubs/backend/catalogue.json"));
        api.put("api/guest/register", this::registerGuest);
        api.put("api/user/login", this::login);
        api.put("api/user/register", this::register);
        api.put("api/user/image_upload", this::imageUpload);
        api.put("api/user/details", this::userDetails);
        api.put("api/user/online_status", this::onlineStatusUpdate);
        api.put("api/user/plan_status", this::planStatus);
        api.put("api/user/room_call_history", this::roomCallHistory);
        api.put("api/user/adservice", this::adService);
        api.put("api/settings", this::settings);
        api.put("api/settings/notification", this::notificationUpdate);
        api.put("api/feedback", this::feedback);
        api.put("api/configuration", this::configuration);
        api.put("api/lookup/languages", r -> reply(5, "Languages", st.cat.get("languages")));
        api.put("api/notification/list", this::notificationList);
        api.put("api/broadcaster/list", this::broadcasterList);
        api.put("api/broadcaster/details", this::broadcasterDetails);
        api.put("api/broadcaster/remaining_seconds", this::broadcasterRemainingSeconds);
        api.put("api/broadcaster/edit_profile", this::broadcasterEditProfile);
        api.put("api/broadcaster/history", this::broadcasterHistory);
        api.put("api/broadcaster/online_status", this::broadcasterOnlineStatus);
        api.put("api/broadcaster/favourite", this::favourite);
        api.put("api/broadcaster/block_user", this::blockUser);
        api.put("api/broadcaster/online_time", this::onlineTime);
        api.put("api/private_call/validity", this::privateCallValidity);
        api.put("api/gift/plans", this::giftPlans);
        api.put("api/gift/send", this::giftSend);
        api.put("api/subscription/plans", this::subscriptionPlans);
        api.put("api/subscription/active", this::activePlan);
        api.put("api/subscription/purchase", this::purchase);
        api.put("api/wallet/transactions", this::transactions);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    // ---------------------------------------------------------------- HTTP
    private void serve(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req();
            r.raw = ex.getRequestBody().readAllBytes();
            r.token = ex.getRequestHeaders().getFirst("Authorization-key");
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort()) + "/";
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                r.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            if (!r.contentType.startsWith("multipart/")) try {
                r.body = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception ignored) {
            }
            Handler h = api.get(path);
            if (h != null) {
                JsonObject out;
                synchronized (st) {
                    st.sweep();
                    out = h.handle(r);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("pages/") && st.cat.getAsJsonObject("pages").has(path.substring(6))) {
                JsonArray page = st.cat.getAsJsonObject("pages").getAsJsonArray(path.substring(6));
                html(ex, 200, page.get(0).getAsString(), page.get(1).getAsString(), null, null);
            } else if (path.startsWith("images/user/")) {
                userImage(ex, path.substring(12));
            } else if (path.matches("images/gift/\\d+\\.png") && st.plan("giftPlans", path.replaceAll("\\D", "")) != null) {
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(s(st.plan("giftPlans", path.replaceAll("\\D", "")), "color")));
                g.fillRect(0, 0, 96, 96);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (path.startsWith("payment")) {
                payment(ex, path, r);
            } else {
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(reply(404, "Not found", null)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", gson.toJson(reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private void html(HttpExchange ex, int code, String title, String text, String linkUrl, String linkText) throws Exception {
        String link = linkUrl == null ? "" : "<meta http-equiv=\"refresh\" content=\"3;url=" + esc(linkUrl) + "\">";
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" + link
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p>"
                + (linkUrl == null ? "" : "<p><a href=\"" + esc(linkUrl) + "\">" + esc(linkText) + "</a></p>") + "</body></html>";
        send(ex, code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject info = new JsonObject(), out = new JsonObject();
        info.addProperty("statusCode", code);
        info.addProperty("message", message);
        out.add("statusInfo", info);
        if (data != null) out.add("data", data);
        return out;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    private JsonObject withToken(JsonObject u, String base) {
        if (s(u, "_token").isEmpty()) u.addProperty("_token", UUID.randomUUID().toString());
        JsonObject v = st.view(u, base);
        v.addProperty("loginToken", s(u, "_token"));
        return v;
    }

    private JsonObject payData(JsonObject data, JsonObject u, double required, String kind, String base) {
        String ref = st.paymentRef(u, required, kind);
        data.addProperty("requiredPrice", round(required));
        data.addProperty("paymentRequestUrl", base + "payment?ref=" + ref + "&user=@UserId&amount=@Price");
        data.addProperty("successUrl", base + "payment/success?ref=" + ref);
        data.addProperty("cancelUrl", base + "payment/cancel?ref=" + ref);
        return data;
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    // ---------------------------------------------------------------- login and profile
    private JsonObject registerGuest(Req r) {
        String device = !r.s("imeiNo").isEmpty() ? r.s("imeiNo") : r.s("deviceId");
        if (device.isEmpty()) return reply(0, "The device id is missing.", null);
        JsonObject g = st.guests.get(device);
        boolean isNew = g == null;
        if (isNew) g = st.newGuest(device);
        for (String k : new String[]{"deviceId", "osVersion", "mobileModelName", "appVersion"}) if (!r.s(k).isEmpty()) g.addProperty(k, r.s(k));
        long minutes = st.trialSeconds(g) / 60;
        JsonObject data = obj("guestId", s(g, "guestId"), "imeiNo", device, "remainingMinutes", minutes, "isExpired", minutes <= 0);
        return isNew ? reply(21, "Guest registered.", data)
                : reply(22, minutes > 0 ? "Welcome back." : "Your free trial is over.", data);
    }

    private JsonObject findByLogin(JsonObject p) {
        String type = Store.s(p, "registrationTypeId");
        String key = type.matches("[1-4]") ? LOGIN_KEYS[Integer.parseInt(type)] : "";
        String value = key.isEmpty() ? "" : Store.s(p, key);
        if (value.isEmpty()) return null;
        for (JsonObject u : st.users.values()) if (value.equalsIgnoreCase(s(u, key))) return u;
        return null;
    }

    private JsonObject login(Req r) {
        String type = r.s("registrationTypeId");
        if (!type.matches("[1-4]") || r.s(LOGIN_KEYS[Integer.parseInt(type)]).isEmpty())
            return reply(0, "The sign-in id is missing.", null);
        JsonObject u = findByLogin(r.body);
        if (u == null) return reply(8, "Please complete your registration.", r.body);
        for (String k : new String[]{"deviceToken", "imeiNo", "deviceId", "osVersion", "mobileModelName", "appVersion"})
            if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
        u.addProperty("_token", UUID.randomUUID().toString());
        return reply(7, "Login successful.", withToken(u, r.base));
    }

    private JsonObject register(Req r) {
        JsonObject u = st.users.get(r.s("id"));
        if (u == null) u = findByLogin(r.body);
        boolean isNew = u == null;
        if (isNew) {
            if (r.s("firstName").trim().isEmpty()) return reply(0, "Please enter your first name.", null);
            u = st.newUser();
        }
        for (String k : USER_KEYS) {
            JsonElement v = r.body.get(k);
            if (v != null && !v.isJsonNull() && !(k.endsWith("Id") && r.s(k).isEmpty() && !isNew)) u.add(k, v.deepCopy());
        }
        if (isNew) u.addProperty("_token", UUID.randomUUID().toString());
        return isNew ? reply(13, "Registration successful.", withToken(u, r.base)) : reply(16, "Profile updated.", withToken(u, r.base));
    }

    private JsonObject imageUpload(Req r) {
        JsonObject u = st.users.get(r.query.getOrDefault("id", ""));
        if (u == null) return reply(9, "User not found.", null);
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) return reply(0, "No file was sent.", null);
        String text = new String(r.raw, StandardCharsets.ISO_8859_1), boundary = "\r\n--" + r.contentType.substring(at + 9).replace("\"", "");
        int part = text.indexOf("name=\"files\""), start = text.indexOf("\r\n\r\n", part) + 4, end = text.indexOf(boundary, start);
        if (part < 0 || end < 0) return reply(0, "No file was sent.", null);
        st.images.put(s(u, "id"), Arrays.copyOfRange(r.raw, start, end));
        String ext = r.query.getOrDefault("ext", "jpg").replace(".", "").toLowerCase();
        st.imageTypes.put(s(u, "id"), "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        return reply(17, "Image uploaded.", null);
    }

    private void userImage(HttpExchange ex, String id) throws Exception {
        byte[] image;
        String profile, type;
        synchronized (st) {
            image = st.images.get(id);
            type = st.imageTypes.get(id);
            profile = s(st.users.get(id), "profileImage");
        }
        if (image != null) send(ex, 200, type, image);
        else if (profile.startsWith("http")) {
            ex.getResponseHeaders().set("Location", profile);
            send(ex, 302, "text/plain", new byte[0]);
        } else send(ex, 404, "text/plain", "No picture".getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject userDetails(Req r) {
        JsonObject u = st.users.get(r.s("id"));
        if (u != null) return reply(5, "User details.", st.view(u, r.base));
        JsonObject g = st.guestByNum(r.s("id").replaceAll("\\D", ""));
        if (g != null) return reply(5, "Guest details.", obj("guestId", s(g, "guestId"), "firstName", s(g, "guestId"), "userTypeId", 1, "address", st.address(g)));
        return reply(9, "User not found.", null);
    }

    private JsonObject onlineStatusUpdate(Req r) {
        String id = r.s("id"), activeB = r.s("activeBroadcasterUserId"), imei = r.s("currentUserImeiNo");
        JsonObject b = st.broadcaster(activeB.isEmpty() || activeB.equals("0") ? r.s("activeBroadcasterId") : activeB);
        if (!id.isEmpty()) {
            JsonObject u = st.users.get(id);
            if (u == null || !s(u, "_token").equals(r.token)) return reply(75, "Your session has expired. Please log in again.", null);
            if (b(u, "_blocked")) return reply(53, "Your account is blocked.", null);
            if (b(u, "isOnline")) u.addProperty("_seen", now());
            JsonObject g = st.guests.get(imei);
            return reply(55, "Status updated.", obj("approvedBroadcasterByAdmin", b(u, "isApprovedByAdmin"), "isActive", b(u, "_active"),
                    "isExpired", st.expired(u), "blockByBroadcaster", b != null && st.blocked(s(b, "id"), id, imei), "guestId", g == null ? null : s(g, "guestId")));
        }
        JsonObject g = st.guestByNum(r.s("guestId"));
        if (g == null) g = st.guests.get(imei);
        if (g == null) return reply(66, "This device is not registered.", null);
        return reply(55, "Status updated.", obj("approvedBroadcasterByAdmin", false, "isActive", true, "isExpired", st.trialSeconds(g) <= 0,
                "blockByBroadcaster", b != null && st.blocked(s(b, "id"), s(g, "num"), imei), "guestId", s(g, "guestId")));
    }

    private JsonObject adService(Req r) {
        JsonObject a = r.body.deepCopy();
        a.addProperty("receivedDate", date(now()));
        st.adService.add(a);
        return reply(82, "Ad service saved.", null);
    }

    private JsonObject settings(Req r) {
        JsonObject u = st.users.get(r.s("userId"));
        if (u == null) return reply(9, "User not found.", null);
        return reply(52, "Settings.", obj("isSendNotification", b(u, "_notify")));
    }

    private JsonObject notificationUpdate(Req r) {
        JsonObject u = st.users.get(r.s("userId"));
        if (u == null) return reply(9, "User not found.", null);
        u.addProperty("_notify", Store.b(r.body, "isSendNotification"));
        return reply(51, "Notification setting saved.", obj("isSendNotification", b(u, "_notify")));
    }

    private JsonObject feedback(Req r) {
        if (r.s("comments").trim().isEmpty()) return reply(0, "Please write your feedback.", null);
        JsonObject f = r.body.deepCopy();
        f.addProperty("receivedDate", date(now()));
        st.feedback.add(f);
        return reply(50, "Thank you for your feedback.", null);
    }

    private JsonObject configuration(Req r) {
        JsonObject c = new JsonObject();
        st.cat.getAsJsonObject("configuration").entrySet().forEach(e -> c.addProperty(e.getKey(), e.getValue().getAsString().replace("{base}", r.base)));
        return reply(5, "Configuration.", c);
    }

    private JsonObject notificationList(Req r) {
        List<JsonObject> list = new ArrayList<>(st.notices.getOrDefault(r.s("userId"), List.of()));
        Collections.reverse(list);
        return reply(63, "Notifications.", gson.toJsonTree(list));
    }

    // ---------------------------------------------------------------- broadcasters
    private JsonObject broadcasterList(Req r) {
        String viewer = r.s("id"), imei = r.s("imei");
        boolean guest = r.s("userTypeId").equals("1");
        double lat = Store.d(r.body, "latitude"), lng = Store.d(r.body, "longitude");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : st.users.values()) if (b(u, "isApprovedByAdmin")) list.add(u);
        if (lat != 0 || lng != 0)
            list.sort((x, y) -> Double.compare(Math.hypot(d(x, "_lat") - lat, d(x, "_lng") - lng), Math.hypot(d(y, "_lat") - lat, d(y, "_lng") - lng)));
        JsonArray out = new JsonArray();
        for (JsonObject u : list) {
            JsonObject v = st.view(u, r.base);
            v.addProperty("isFavourite", !guest && st.favourites.contains(viewer + ">" + s(u, "id")) ? "1" : "0");
            v.addProperty("blockByBroadcaster", st.blocked(s(u, "id"), viewer, imei));
            out.add(v);
        }
        return reply(5, "Broadcasters.", out);
    }

    private JsonObject broadcasterDetails(Req r) {
        JsonObject u = st.users.get(r.s("id"));
        if (u == null) u = st.broadcaster(r.s("id"));
        if (u == null) return reply(9, "User not found.", null);
        if (!u.has("broadcasterId")) return reply(42, "Not registered as a broadcaster.", st.view(u, r.base));
        JsonObject v = st.view(u, r.base);
        v.addProperty("isFavourite", r.token != null && st.favourites.contains(viewerOf(r) + ">" + s(u, "id")) ? "1" : "0");
        return reply(5, "Broadcaster details.", v);
    }

    private String viewerOf(Req r) {
        for (JsonObject u : st.users.values()) if (s(u, "_token").equals(r.token)) return s(u, "id");
        return "";
    }

    private JsonObject broadcasterRemainingSeconds(Req r) {
        JsonObject u = st.users.get(r.s("id"));
        if (u == null) return reply(9, "User not found.", null);
        if (!u.has("broadcasterId")) return reply(42, "Please register as a broadcaster first.", st.view(u, r.base));
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long daily = u.has("_daily") ? l(u, "_daily") : l(st.cat, "defaultDailyBroadcastSeconds");
        JsonObject v = st.view(u, r.base);
        v.addProperty("totalRemainingSeconds", Math.max(0, daily - st.onlineSeconds(u, dayStart, Long.MAX_VALUE)));
        return reply(5, "Remaining broadcast time.", v);
    }

    private JsonObject broadcasterEditProfile(Req r) {
        JsonObject u = st.users.get(r.s("id"));
        if (u == null) return reply(9, "User not found.", null);
        boolean isNew = !u.has("broadcasterId");
        for (String k : new String[]{"firstName", "lastName", "emailAddress", "birthDate", "genderId", "address", "tagLine", "specialTalent",
                "aboutMe", "broadcasterReason", "availableStartTime", "availableEndTime", "brodcaterLanguage"}) {
            JsonElement v = r.body.get(k);
            if (v != null && !v.isJsonNull()) u.add(k, v.deepCopy());
        }
        u.remove("displayName");
        u.addProperty("callDuration", Store.l(r.body, "callDuration"));
        u.addProperty("callPrice", Store.d(r.body, "callPrice"));
        if (isNew) {
            u.addProperty("broadcasterId", st.newBroadcasterId());
            u.addProperty("isApprovedByAdmin", false);
            u.addProperty("isOnline", false);
        }
        JsonObject data = obj("firstName", s(u, "firstName"), "address", st.address(u));
        return isNew ? reply(46, "Thank you. Your broadcaster registration is waiting for the admin's approval.", data)
                : reply(16, "Profile updated.", data);
    }

    private JsonObject broadcasterHistory(Req r) {
        JsonObject b = st.broadcaster(r.s("broadcasterId"));
        if (b == null) return reply(29, "Broadcaster not found.", null);
        if (b(r.body, "isBroadcastStart")) st.goOnline(b, r.s("roomId"));
        else st.goOffline(b, now(), true);
        JsonObject h = r.body.deepCopy();
        h.addProperty("kind", "broadcast");
        h.addProperty("date", date(now()));
        st.history.add(h);
        return reply(64, "History saved.", null);
    }

    private JsonObject broadcasterOnlineStatus(Req r) {
        JsonObject b = st.broadcaster(r.s("broadcasterId1"));
        if (b == null) return reply(29, "Broadcaster not found.", null);
        if (b(r.body, "isOnline")) st.goOnline(b, null);
        else st.goOffline(b, now(), false);
        return reply(47, "Status saved.", st.view(b, r.base));
    }

    private JsonObject roomCallHistory(Req r) {
        JsonObject b = st.broadcaster(r.s("broadcasterId"));
        if (b == null) return reply(29, "Broadcaster not found.", null);
        boolean guest = r.s("userTypeId").equals("1"), start = b(r.body, "isStartTime");
        String viewer = (guest ? "g" : "") + r.s("userId"), key = viewer + ">" + s(b, "id");
        String call = r.s("actionType"), type = r.s("conversationTypeId");
        if (type.equals("1")) {                                    // private call
            if (start && call.equals("2")) {
                st.privateCalls.put(s(b, "id"), viewer);
                st.charged.put(key, 0L);
            } else if (!start) {
                JsonObject u = guest ? null : st.users.get(r.s("userId"));
                long secs = Store.l(r.body, "privateCallDuration"), paid = st.charged.getOrDefault(key, 0L);
                if (u != null && secs > paid && d(b, "callDuration") > 0) {
                    double cost = Math.min(st.wallet(u), (secs - paid) * d(b, "callPrice") / d(b, "callDuration"));
                    st.charged.put(key, secs);
                    st.transaction(u, "Wallet", "Private call with " + st.name(b) + " (" + (secs - paid) + " s)", -cost);
                    st.transaction(b, "Wallet", "Private call with " + st.name(u) + " (" + (secs - paid) + " s)", cost);
                    st.earning(b, "private", secs - paid, cost);
                }
                if (viewer.equals(st.privateCalls.get(s(b, "id")))) st.privateCalls.remove(s(b, "id"));
            }
        } else if (type.equals("2") && call.equals("2")) {         // public (group) call
            if (start) st.callStarts.put(key, now());
            else if (st.callStarts.containsKey(key)) st.earning(b, "public", (now() - st.callStarts.remove(key)) / 1000, 0);
        }
        JsonObject h = r.body.deepCopy();
        h.addProperty("kind", "room_call");
        h.addProperty("date", date(now()));
        st.history.add(h);
        return reply(65, "History saved.", null);
    }

    private JsonObject favourite(Req r) {
        JsonObject u = st.users.get(r.s("appUserId")), b = st.broadcaster(r.s("brodcaterId"));
        if (u == null) return reply(9, "Please log in to keep favourites.", null);
        if (b == null) return reply(29, "Broadcaster not found.", null);
        String key = s(u, "id") + ">" + s(b, "id");
        if (b(r.body, "isFavourite")) {
            st.favourites.add(key);
            return reply(23, st.name(b) + " is now a favourite.", null);
        }
        st.favourites.remove(key);
        return reply(24, st.name(b) + " is no longer a favourite.", null);
    }

    private JsonObject blockUser(Req r) {
        JsonObject b = st.broadcaster(r.s("broadcasterId"));
        if (b == null) return reply(29, "Broadcaster not found.", null);
        long until = now() + Math.max(1, Store.l(r.body, "blockMints")) * 60_000;
        if (!r.s("userId").isEmpty()) st.blocks.put(s(b, "id") + ">u" + r.s("userId").replaceAll("\\D", ""), until);
        if (!r.s("imeiNo").isEmpty()) st.blocks.put(s(b, "id") + ">i" + r.s("imeiNo"), until);
        return reply(5, "User blocked until " + date(until) + ".", null);
    }

    private JsonObject onlineTime(Req r) {
        JsonObject b = st.broadcaster(r.s("userId"));
        if (b == null) return reply(42, "Not registered as a broadcaster.", null);
        ZoneId zone = ZoneId.systemDefault();
        long from = r.s("fromDate").isEmpty() ? 0 : LocalDate.parse(r.s("fromDate")).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = r.s("toDate").isEmpty() ? Long.MAX_VALUE : LocalDate.parse(r.s("toDate")).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        long privateSecs = 0, publicSecs = 0;
        double privateCost = 0, gifts = 0;
        for (JsonObject e : st.earnings) {
            if (!s(e, "b").equals(s(b, "id")) || l(e, "at") < from || l(e, "at") >= to) continue;
            switch (s(e, "type")) {
                case "private": privateSecs += l(e, "secs"); privateCost += d(e, "amount"); break;
                case "public": publicSecs += l(e, "secs"); break;
                default: gifts += d(e, "amount");
            }
        }
        return reply(5, "Online time.", obj("totalOnlineTimeSec", st.onlineSeconds(b, from, to), "totalPrivateCallSec", privateSecs,
                "totalPrivateCallCost", Math.round(privateCost), "totalGifsReceived", Math.round(gifts), "totalPublicCallTime", publicSecs));
    }

    // ---------------------------------------------------------------- plans, wallet, calls
    private JsonObject planStatus(Req r) {
        JsonObject b = st.broadcaster(r.s("broadcasterId"));
        if (b == null) return reply(29, "Broadcaster not found.", null);
        JsonObject u = st.users.get(r.s("id")), g = u == null ? st.guests.get(r.s("imeiNo")) : null;
        if (u == null && g == null) return reply(9, "User not found.", null);
        String viewer = u != null ? s(u, "id") : "g" + s(g, "num"), inCall = st.privateCalls.get(s(b, "id"));
        if (inCall != null && !inCall.equals(viewer)) return reply(71, st.name(b) + " is in a private call right now.", null);
        long sub = u != null ? st.subscriptionSeconds(s(u, "id")) : 0;
        return reply(5, "Plan status.", obj("totalWalletBalance", String.valueOf(u != null ? st.wallet(u) : 0.0),
                "isApprovedByAdmin", u != null && b(u, "isApprovedByAdmin"), "totalRemainingSeconds", String.valueOf(u != null ? sub : st.trialSeconds(g)),
                "totalSubscriptionSeconds", String.valueOf(sub), "currentRoomId", b(b, "isOnline") ? s(b, "roomId") : null,
                "colorCode", st.colorCode(u != null ? s(u, "id") : null)));
    }

    private JsonObject privateCallValidity(Req r) {
        JsonObject u = st.users.get(r.s("userId")), b = st.broadcaster(r.s("broadcasterId"));
        if (u == null) return reply(9, "Please log in to make private calls.", null);
        if (b == null) return reply(29, "Broadcaster not found.", null);
        double price = d(b, "callPrice"), wallet = st.wallet(u);
        long per = l(b, "callDuration"), units = price > 0 ? (long) Math.floor(wallet / price + 1e-9) : 0;
        JsonObject data = obj("callDuration", units * per, "walletBalance", wallet, "unusedBalance", round(wallet - units * price),
                "callPrice", price, "callPriceDuration", per);
        return units < 1 ? reply(74, "Your wallet balance is too low for a private call.", data) : reply(76, "Private call allowed.", data);
    }

    private JsonObject giftPlans(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.cat.getAsJsonArray("giftPlans")) {
            JsonObject p = e.getAsJsonObject();
            out.add(obj("id", p.get("id").getAsInt(), "displayName", s(p, "displayName"), "displayCurrency", s(st.cat, "currencySymbol") + s(p, "price"),
                    "displayText", s(p, "displayText"), "price", s(p, "price"), "imageUrl", r.base + "images/gift/" + s(p, "id") + ".png"));
        }
        return reply(5, "Gifts.", out);
    }

    private JsonObject giftSend(Req r) {
        JsonObject u = st.users.get(r.s("UserId")), gift = st.plan("giftPlans", r.s("GiftId")), b = st.broadcaster(r.s("AgentId"));
        if (u == null) return reply(9, "Please log in to send gifts.", null);
        if (gift == null) return reply(0, "Gift not found.", null);
        if (b == null) return reply(29, "Broadcaster not found.", null);
        double price = d(gift, "price");
        JsonObject data = obj("UserId", s(u, "id"), "GiftId", s(gift, "id"), "AgentId", s(b, "id"), "giftAmount", s(gift, "price"));
        if (st.wallet(u) < price) return reply(43, "Insufficient balance.", payData(data, u, price - st.wallet(u), "gift", r.base));
        String cur = s(st.cat, "currencySymbol");
        st.transaction(u, "Gift", s(gift, "displayName") + " sent to " + st.name(b), -price);
        st.transaction(b, "Gift", s(gift, "displayName") + " received from " + st.name(u), price);
        st.earning(b, "gift", 0, price);
        st.notice(u, "Gift sent", "You sent " + s(gift, "displayName") + " to " + st.name(b) + " (" + cur + money(price) + " from your wallet).");
        st.notice(b, "Gift received", st.name(u) + " sent you " + s(gift, "displayName") + " (" + cur + money(price) + ").");
        return reply(41, "Gift sent.", data);
    }

    private JsonObject subscriptionPlans(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.cat.getAsJsonArray("subscriptionPlans")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("currencySymbol", s(st.cat, "currencySymbol"));
            out.add(p);
        }
        return reply(5, "Subscription plans.", out);
    }

    private JsonObject planRow(JsonObject p) {
        return obj("currencySymbol", s(st.cat, "currencySymbol"), "price", money(d(p, "price")), "validity", s(p, "validity") + " Days",
                "subscriptionDate", date(l(p, "at")), "validityDate", date(l(p, "end")));
    }

    private JsonObject activePlan(Req r) {
        JsonObject u = st.users.get(r.s("userId"));
        if (u == null) return reply(9, "User not found.", null);
        List<JsonObject> list = st.purchases.getOrDefault(s(u, "id"), List.of());
        if (st.subscriptionSeconds(s(u, "id")) <= 0 || list.isEmpty()) return reply(5, "No active plan.", obj("isActiveSubscriptionPlan", false));
        JsonObject row = planRow(list.get(list.size() - 1));
        row.addProperty("isActiveSubscriptionPlan", true);
        row.addProperty("validityDate", date(st.subscriptionEnd(s(u, "id"))));
        return reply(5, "Active plan.", row);
    }

    private JsonObject purchase(Req r) {
        JsonObject u = st.users.get(r.s("userId")), plan = st.plan("subscriptionPlans", r.s("subscriptionId"));
        if (u == null) return reply(9, "User not found.", null);
        if (plan == null) return reply(0, "Subscription plan not found.", null);
        double price = d(plan, "price");
        if (st.wallet(u) < price) return reply(32, "Insufficient balance.", payData(new JsonObject(), u, price - st.wallet(u), "subscription", r.base));
        long start = Math.max(now(), st.subscriptionEnd(s(u, "id")));
        JsonObject p = obj("planId", s(plan, "id"), "price", price, "validity", l(plan, "validity"), "at", now(), "start", start,
                "end", start + l(plan, "validity") * 86_400_000L);
        List<JsonObject> list = st.purchases.computeIfAbsent(s(u, "id"), k -> new ArrayList<>());
        list.add(p);
        st.transaction(u, "Subscription", s(plan, "planName") + " plan, " + s(plan, "validity") + " days", -price);
        st.notice(u, "Subscription", "Your " + s(plan, "planName") + " plan is active until " + date(l(p, "end")) + ".");
        JsonArray rows = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) rows.add(planRow(list.get(i)));
        return reply(33, "Subscription purchased.", obj("userSubscriptionHistory", rows));
    }

    private JsonObject transactions(Req r) {
        JsonObject u = st.users.get(r.s("userId"));
        if (u == null) return reply(9, "User not found.", null);
        List<JsonObject> list = new ArrayList<>(st.transactions.getOrDefault(s(u, "id"), List.of()));
        List<JsonObject> rewards = new ArrayList<>(st.rewards.getOrDefault(s(u, "id"), List.of()));
        Collections.reverse(list);
        Collections.reverse(rewards);
        JsonObject data = obj("transactionHistory", gson.toJsonTree(list), "rewardMinutesHistory", gson.toJsonTree(rewards),
                "rewardMinutes", String.valueOf(st.rewardMinutes(s(u, "id"))),
                "userId", Integer.parseInt(s(u, "id")), "totalWalletBalance", st.wallet(u), "walletCurrencySymbol", s(st.cat, "currencySymbol"));
        payData(data, u, 0, "wallet", r.base).remove("requiredPrice");
        return reply(5, "Transactions.", data);
    }

    // ---------------------------------------------------------------- billing stand-in
    private void payment(HttpExchange ex, String path, Req r) throws Exception {
        String ref = r.query.getOrDefault("ref", "");
        String success = r.base + "payment/success?ref=" + ref, cancel = r.base + "payment/cancel?ref=" + ref;
        if (path.equals("payment/success")) {
            JsonObject p;
            String paidText;
            synchronized (st) {
                p = st.payments.get(ref);
                paidText = p == null || !p.has("paid") ? null : s(st.cat, "currencySymbol") + money(d(p, "paid")) + " was added to your wallet.";
            }
            if (p == null) html(ex, 404, "Unknown payment", "This payment request is not known.", null, null);
            else if (paidText != null) html(ex, 200, "Payment completed", paidText, null, null);
            else html(ex, 200, "Payment not completed", "The payment was not completed. Nothing was charged.", null, null);
            return;
        }
        if (path.equals("payment/cancel")) {
            html(ex, 200, "Payment cancelled", "The payment was not completed. Nothing was charged.", null, null);
            return;
        }
        String title, text;
        boolean paid;
        synchronized (st) {
            JsonObject p = st.payments.get(ref), u = p == null ? null : st.users.get(s(p, "user"));
            if (u == null) {
                html(ex, 404, "Unknown payment", "This payment request is not known.", null, null);
                return;
            }
            double asked = parse(r.query.get("amount")), amount = asked > 0 ? asked : d(p, "amount");
            String cur = s(st.cat, "currencySymbol");
            paid = b(p, "done") || paymentsPaid && amount > 0;
            if (b(p, "done")) {
                title = "Payment completed";
                text = "This payment was completed already.";
            } else if (paid) {
                if (!s(p, "kind").equals("wallet")) p.addProperty("done", true);
                p.addProperty("paid", amount);
                st.transaction(u, "Wallet", "Added to wallet", amount);
                st.notice(u, "Wallet", cur + money(amount) + " added to your wallet.");
                title = "Payment completed";
                text = cur + money(amount) + " was added to your wallet.";
            } else {
                p.remove("paid");
                title = "Payment not completed";
                text = "The payment of " + cur + money(amount) + " was not completed. Nothing was charged and your wallet is unchanged.";
            }
        }
        html(ex, 200, title, text, paid ? success : cancel, paid ? "Continue" : "Back to the app");
    }

    private static double parse(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

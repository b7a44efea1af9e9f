/*
 * Stand-in for the app's REST backend (the real one can't be had here): a small HTTP server on a
 * loopback port, not part of the app. It serves the endpoints of ApiServiceInterface and
 * PushApiInterface that the app calls, from the seed data in data.json beside it; what the app
 * writes (likes, views, reservations, follows, nicknames, reports, attendance, event entries, push
 * tokens, refreshed tokens) is kept in memory while it runs and read back by the reads.
 * Where the app sends a Bearer token, a known token maps to its user and an unknown one gets 401.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("\\$\\{(today|now)([+-]\\d+)(m?)\\}");

    private final HttpServer server;
    /** The whole state: the seed data plus what the app wrote. Tests may read and change it. */
    public JsonObject db;
    /** Every request as "METHOD /path?query", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Path prefixes whose requests get no reply: the connection drops, as on a network failure. */
    public final List<String> down = new CopyOnWriteArrayList<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        reset();
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Back to the seed data, with relative dates taken from now. */
    public synchronized void reset() {
        requests.clear();
        down.clear();
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            db = resolveDates(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        db.remove("_comment");
        for (String key : new String[]{"likes", "views", "reservations", "reports", "participants", "pushTokens"}) {
            db.add(key, key.equals("reports") || key.equals("pushTokens") ? new JsonArray() : new JsonObject());
        }
    }

    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, resolveDates(o.get(k)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long n = Long.parseLong(m.group(2));
                return new JsonPrimitive(m.group(1).equals("today") ? LocalDate.now().plusDays(n).toString()
                        : LocalDateTime.now().plusMinutes(n).withNano(0).format(DATE_TIME));
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        int status = 200;
        JsonElement body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply status(int code) {
        return new Reply(code, null);
    }

    private static Reply count(int n) {
        Reply r = new Reply(200, null);
        r.headers.put("X-Resource-Count", String.valueOf(n));
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        byte[] in = ex.getRequestBody().readAllBytes();
        if (down.stream().anyMatch(path::startsWith)) {
            ex.close();
            return;
        }
        Reply reply;
        try {
            JsonObject body = in.length == 0 ? new JsonObject() : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                reply = route(method, path.split("/"), q, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, message(String.valueOf(e)));
        }
        byte[] out = reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (reply.body != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean noBody = method.equals("HEAD") || reply.status == 204 || out.length == 0;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : out.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject embedded(String name, JsonArray list) {
        JsonObject inner = new JsonObject();
        inner.add(name, list);
        JsonObject o = new JsonObject();
        o.add("_embedded", inner);
        return o;
    }

    // ---------------------------------------------------------------- routes

    private Reply route(String method, String[] p, Map<String, String> q, JsonObject body, String auth) {
        // p[0] is "" (the path starts with '/')
        String a = at(p, 1), b = at(p, 2), c = at(p, 3), d = at(p, 4), e = at(p, 5), n = at(p, 6);
        switch (method + " " + a) {
            case "GET app":
                return ok(db.get("app").deepCopy());
            case "GET sections":
                if (b == null) return ok(embedded("sections", sectionsWithout("liveSeqs", "hosts")));
                if ("broadcast-banners".equals(c)) return ok(embedded("broadcasts", sectionBroadcasts(b, q.get("currentUserKey"))));
                if ("show-host-banners".equals(c)) return ok(embedded("showhosts", sectionHosts(b)));
                break;
            case "GET broadcast-banners":
                if (user(auth) == null && !bearerIsEmpty(auth)) return status(401);
                return ok(embedded("mainBanners", mainBanners(q.get("limit"), user(auth))));
            case "GET user":
                if ("whoAmI".equals(b)) {
                    JsonObject u = user(auth);
                    if (u == null) return status(401);
                    JsonObject o = new JsonObject();
                    o.add("userKey", u.get("userKey"));
                    return ok(o);
                }
                break;
            case "POST oauth":
                return refresh(q.get("grant_type"), q.get("refresh_token"));
            case "GET events":
                for (JsonElement ev : db.getAsJsonArray("events")) {
                    if (ev.getAsJsonObject().get("eventType").getAsString().equals(q.get("eventType"))) return ok(ev.deepCopy());
                }
                return new Reply(404, message("no event"));
            case "POST events":
                if ("participants".equals(c)) return enter(b, str(body, "userKey"));
                break;
            case "GET users":
                if ("attendance".equals(c)) return ok(embedded("attendance", attendance(b, q.get("searchStartDt"), q.get("searchEndDt"))));
                break;
            case "POST users":
                if ("attendance".equals(c)) return attend(b);
                break;
            case "PATCH users":
                return registerNickname(auth, b, str(body, "nickname"));
            case "GET user-nicknames": {
                JsonObject u = user(auth);
                if (u == null) return status(401);
                JsonObject target = userByKey(b);
                if (target == null) return new Reply(404, message("no user"));
                JsonObject o = new JsonObject();
                o.add("nickname", target.get("nickname"));
                o.addProperty("blackList", target.get("blackList").getAsBoolean());
                return ok(o);
            }
            case "HEAD user-nicknames": {
                if (user(auth) == null) return status(401);
                int taken = 0;
                for (JsonElement u : db.getAsJsonArray("users")) {
                    if (q.getOrDefault("nickname", "").equals(str(u.getAsJsonObject(), "nickname"))) taken++;
                }
                return count(taken);
            }
            case "GET broadcasts":
            case "HEAD broadcasts":
            case "POST broadcasts":
                return broadcastsRoute(method, b, c, q, body, auth);
            case "GET show-hosts":
            case "HEAD show-hosts":
            case "POST show-hosts":
            case "DELETE show-hosts":
                return showHostsRoute(method, b, c, d, e, n, q, body, auth);
            case "POST v1":
            case "PUT v1":
                if ("push".equals(b) && "token".equals(c)) {
                    JsonObject t = body.deepCopy();
                    t.addProperty("method", method);
                    db.getAsJsonArray("pushTokens").add(t);
                    return ok(message("OK"));
                }
                break;
            default:
                break;
        }
        return new Reply(404, message("no route"));
    }

    private Reply broadcastsRoute(String method, String liveSeq, String what, Map<String, String> q, JsonObject body, String auth) {
        JsonObject bc = broadcast(liveSeq);
        if (bc == null) return new Reply(404, message("no broadcast"));
        String seq = String.valueOf(bc.get("liveSeq").getAsInt());
        switch (method + " " + what) {
            case "GET banners":
                return ok(embedded("banners", arrayOr(bc, "banners")));
            case "GET bookmarks":
                return ok(embedded("bookmarks", arrayOr(bc, "bookmarks")));
            case "HEAD likes":
                return count(likes(bc));
            case "POST likes": {
                JsonArray users = listIn(db.getAsJsonObject("likes"), seq);
                String key = str(body, "userKey");
                JsonPrimitive who = new JsonPrimitive(key == null ? "" : key);
                if (key == null || key.isEmpty() || !users.contains(who)) users.add(who);
                JsonObject o = new JsonObject();
                o.addProperty("numberOfLikes", likes(bc));
                return new Reply(201, o);
            }
            case "HEAD views":
                return count(views(bc));
            case "POST views": {
                listIn(db.getAsJsonObject("views"), seq).add(str(body, "userKey") == null ? "" : str(body, "userKey"));
                JsonObject o = new JsonObject();
                o.addProperty("numberOfViews", views(bc));
                return new Reply(201, o);
            }
            case "POST reports": {
                if (user(auth) == null) return status(401);
                JsonObject r = body.deepCopy();
                r.addProperty("liveSeq", bc.get("liveSeq").getAsInt());
                r.add("reporter", user(auth).get("userKey"));
                db.getAsJsonArray("reports").add(r);
                return status(201);
            }
            default:
                return new Reply(404, message("no route"));
        }
    }

    private Reply showHostsRoute(String method, String host, String c, String d, String e, String n,
                                 Map<String, String> q, JsonObject body, String auth) {
        if ("-".equals(host) && "broadcasts".equals(c)) {
            if (d == null && method.equals("GET")) return ok(page(filter(allBroadcasts(), q, null), q, "broadcasts"));
            JsonObject bc = broadcast(d);
            if (bc == null) return new Reply(404, message("no broadcast"));
            if (e == null && method.equals("GET")) return ok(detail(bc, q.get("currentUserKey")));
            switch (method + " " + e) {
                case "GET live-cars": {
                    JsonArray cars = cars(bc);
                    if (cars.size() == 0) return new Reply(404, message("no cars"));
                    return ok(page(cars, q, "simpleCars"));
                }
                case "HEAD live-cars":
                    return count(cars(bc).size());
                case "GET toast-notifications": {
                    JsonObject o = new JsonObject();
                    o.addProperty("broadcastNotice", bc.has("toastNotifications") ? bc.get("toastNotifications").getAsString() : "");
                    return ok(o);
                }
                case "GET chat-histories": {
                    JsonObject o = new JsonObject();
                    o.add("histories", arrayOr(bc, "chatHistories"));
                    return ok(o);
                }
                default:
                    return new Reply(404, message("no route"));
            }
        }
        if ("broadcasts".equals(c) && "reserve-host".equals(e) && method.equals("POST")) {
            JsonObject u = user(auth);
            if (u == null || !u.get("userKey").getAsString().equals(host)) return status(401);
            JsonObject bc = broadcast(d);
            if (bc == null) return new Reply(404, message("no broadcast"));
            JsonArray list = listIn(db.getAsJsonObject("reservations"), host);
            JsonPrimitive seq = new JsonPrimitive(bc.get("liveSeq").getAsInt());
            if (!list.remove(seq)) list.add(seq);
            return new Reply(201, message("OK"));
        }
        JsonObject sh = showHost(host);
        if (sh == null) return new Reply(404, message("no show host"));
        if (c == null && method.equals("GET")) return ok(hostProfile(sh));
        if ("broadcasts".equals(c) && "byStatus".equals(d) && method.equals("GET")) {
            return ok(page(filter(allBroadcasts(), q, host), q, "broadcasts"));
        }
        if ("followers".equals(c)) {
            JsonArray followers = listIn(db.getAsJsonObject("followers"), host);
            if (method.equals("GET") && d != null) {
                if (!followers.contains(new JsonPrimitive(d))) return new Reply(404, message("not following"));
                JsonObject o = new JsonObject();
                o.addProperty("id", host + ":" + d);
                o.addProperty("userKey", host);
                o.addProperty("followerUserKey", d);
                return ok(o);
            }
            if (method.equals("POST")) {
                JsonPrimitive who = new JsonPrimitive(String.valueOf(str(body, "followerUserKey")));
                if (followers.contains(who)) return new Reply(409, message("already following"));
                followers.add(who);
                return new Reply(201, message("OK"));
            }
            if (method.equals("DELETE") && d != null) {
                return followers.remove(new JsonPrimitive(d)) ? status(204) : new Reply(404, message("not following"));
            }
        }
        return new Reply(404, message("no route"));
    }

    // ---------------------------------------------------------------- users and tokens

    private JsonObject user(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring(7).trim();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (token.equals(str(u.getAsJsonObject(), "accessToken"))) return u.getAsJsonObject();
        }
        return null;
    }

    /** The top banner is asked for with "Bearer " and no token by a guest: that is allowed. */
    private static boolean bearerIsEmpty(String auth) {
        return auth == null || auth.trim().equals("Bearer") || auth.trim().isEmpty();
    }

    private JsonObject userByKey(String key) {
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userKey").getAsString().equals(key)) return u.getAsJsonObject();
        }
        return null;
    }

    private Reply refresh(String grantType, String refreshToken) {
        if (!"refresh_token".equals(grantType)) return new Reply(400, message("unsupported grant_type"));
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (refreshToken != null && refreshToken.equals(str(u, "refreshToken"))) {
                u.addProperty("accessToken", "access-" + UUID.randomUUID());
                u.addProperty("refreshToken", "refresh-" + UUID.randomUUID());
                JsonObject o = new JsonObject();
                o.add("access_token", u.get("accessToken"));
                o.add("refresh_token", u.get("refreshToken"));
                o.addProperty("expires_in", 3600);
                return ok(o);
            }
        }
        return new Reply(401, message("invalid refresh token"));
    }

    private Reply registerNickname(String auth, String userKey, String nickname) {
        JsonObject u = user(auth);
        if (u == null) return status(401);
        if (!u.get("userKey").getAsString().equals(userKey)) return status(403);
        if (nickname == null || nickname.trim().isEmpty()) return status(400);
        for (JsonElement other : db.getAsJsonArray("users")) {
            if (other != u && nickname.equals(str(other.getAsJsonObject(), "nickname"))) return status(409);
        }
        u.addProperty("nickname", nickname);
        return status(200);
    }

    // ---------------------------------------------------------------- broadcasts

    private JsonObject broadcast(String liveSeq) {
        for (JsonElement e : db.getAsJsonArray("broadcasts")) {
            if (String.valueOf(e.getAsJsonObject().get("liveSeq").getAsInt()).equals(liveSeq)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> allBroadcasts() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("broadcasts")) list.add(e.getAsJsonObject());
        return list;
    }

    private int likes(JsonObject bc) {
        return bc.get("numberOfLikes").getAsInt() + listIn(db.getAsJsonObject("likes"), bc.get("liveSeq").getAsString()).size();
    }

    private int views(JsonObject bc) {
        return bc.get("numberOfViews").getAsInt() + listIn(db.getAsJsonObject("views"), bc.get("liveSeq").getAsString()).size();
    }

    private boolean reserved(JsonObject bc, String userKey) {
        return userKey != null && listIn(db.getAsJsonObject("reservations"), userKey).contains(bc.get("liveSeq"));
    }

    /** A list item: the broadcast's own fields with live counts and the reserve flag of currentUserKey. */
    private JsonObject item(JsonObject bc, String currentUserKey) {
        JsonObject o = new JsonObject();
        for (String k : bc.keySet()) {
            if (!k.equals("cars") && !k.equals("bookmarks") && !k.equals("banners") && !k.equals("chatHistories")
                    && !k.equals("toastNotifications")) {
                o.add(k, bc.get(k).deepCopy());
            }
        }
        o.addProperty("numberOfViews", views(bc));
        o.addProperty("numberOfLikes", likes(bc));
        o.addProperty("viewreserve", reserved(bc, currentUserKey) ? "Y" : "N");
        o.addProperty("hostUserKey", bc.get("showHostUserKey").getAsString());
        o.addProperty("hostUserNickname", bc.get("showHostNickname").getAsString());
        return o;
    }

    private JsonObject detail(JsonObject bc, String currentUserKey) {
        JsonObject o = item(bc, currentUserKey);
        JsonObject sh = showHost(bc.get("showHostUserKey").getAsString());
        if (sh != null) o.add("hostUserNm", sh.get("nickname"));
        if (!o.has("vodUrls")) o.add("vodUrls", new JsonArray());
        return o;
    }

    private JsonArray filter(List<JsonObject> list, Map<String, String> q, String host) {
        String status = q.get("status"), title = q.get("title"), date = q.get("searchDate"), user = q.get("currentUserKey");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bc : list) {
            if (host != null && !host.equals(bc.get("showHostUserKey").getAsString())) continue;
            if (status != null && !status.isEmpty() && !status.equalsIgnoreCase(bc.get("status").getAsString())) continue;
            if (title != null && !title.isEmpty()
                    && !bc.get("title").getAsString().toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT))) continue;
            if (date != null && !date.isEmpty() && !bc.get("startDt").getAsString().startsWith(date)) continue;
            out.add(bc);
        }
        String sort = q.getOrDefault("sort", "");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> byStart = Comparator.comparing(o -> o.get("startDt").getAsString());
            out.sort(sort.toLowerCase(Locale.ROOT).endsWith(",desc") ? byStart.reversed() : byStart);
        }
        JsonArray a = new JsonArray();
        for (JsonObject bc : out) a.add(item(bc, user));
        return a;
    }

    /** pageSize items of page (0-based) under _embedded.name. */
    private static JsonObject page(JsonArray all, Map<String, String> q, String name) {
        int size = parse(q.get("pageSize"), Math.max(all.size(), 1)), number = parse(q.get("page"), 0);
        JsonArray slice = new JsonArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) slice.add(all.get(i));
        return embedded(name, slice);
    }

    private static int parse(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JsonArray cars(JsonObject bc) {
        JsonArray out = new JsonArray();
        for (JsonElement sellNo : arrayOr(bc, "cars")) {
            for (JsonElement car : db.getAsJsonArray("cars")) {
                if (car.getAsJsonObject().get("sellNo").equals(sellNo)) out.add(car.deepCopy());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- home

    private JsonArray sectionsWithout(String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement s : db.getAsJsonArray("sections")) {
            JsonObject o = s.getAsJsonObject().deepCopy();
            for (String k : keys) o.remove(k);
            out.add(o);
        }
        return out;
    }

    private JsonObject section(String id) {
        for (JsonElement s : db.getAsJsonArray("sections")) {
            if (s.getAsJsonObject().get("sectionId").getAsString().equals(id)) return s.getAsJsonObject();
        }
        return null;
    }

    private JsonArray sectionBroadcasts(String sectionId, String currentUserKey) {
        JsonArray out = new JsonArray();
        JsonObject s = section(sectionId);
        if (s != null) {
            for (JsonElement seq : arrayOr(s, "liveSeqs")) {
                JsonObject bc = broadcast(seq.getAsString());
                if (bc != null) out.add(item(bc, currentUserKey));
            }
        }
        return out;
    }

    private JsonArray sectionHosts(String sectionId) {
        JsonArray out = new JsonArray();
        JsonObject s = section(sectionId);
        if (s != null) {
            for (JsonElement key : arrayOr(s, "hosts")) {
                JsonObject sh = showHost(key.getAsString());
                if (sh != null) out.add(hostProfile(sh));
            }
        }
        return out;
    }

    private JsonArray mainBanners(String limit, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("mainBanners")) {
            if (out.size() >= parse(limit, Integer.MAX_VALUE)) break;
            JsonObject banner = e.getAsJsonObject().deepCopy();
            JsonObject bc = banner.get("bannerType").getAsString().startsWith("BROADCAST") ? broadcast(banner.get("itemKey").getAsString()) : null;
            if (bc != null) {
                banner.add("liveSeq", bc.get("liveSeq"));
                banner.add("broadcastStartDt", bc.get("startDt"));
                banner.addProperty("liveStat", bc.get("status").getAsString().equals("ING") ? "1" : "0");
                banner.addProperty("viewreserve", viewer != null && reserved(bc, viewer.get("userKey").getAsString()) ? "Y" : "N");
            }
            out.add(banner);
        }
        return out;
    }

    // ---------------------------------------------------------------- show hosts

    private JsonObject showHost(String key) {
        for (JsonElement e : db.getAsJsonArray("showHosts")) {
            if (e.getAsJsonObject().get("userKey").getAsString().equals(key)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject hostProfile(JsonObject sh) {
        JsonObject o = sh.deepCopy();
        String key = sh.get("userKey").getAsString();
        int broadcasts = 0, liveViews = 0;
        for (JsonObject bc : allBroadcasts()) {
            if (key.equals(bc.get("showHostUserKey").getAsString())) {
                broadcasts++;
                liveViews += views(bc);
            }
        }
        int reservations = 0;
        for (String user : db.getAsJsonObject("reservations").keySet()) {
            for (JsonElement seq : db.getAsJsonObject("reservations").getAsJsonArray(user)) {
                JsonObject bc = broadcast(seq.getAsString());
                if (bc != null && key.equals(bc.get("showHostUserKey").getAsString())) reservations++;
            }
        }
        o.addProperty("numberOfFollower", listIn(db.getAsJsonObject("followers"), key).size());
        o.addProperty("numberOfBroadcast", broadcasts);
        o.addProperty("numberOfLiveView", liveViews);
        o.addProperty("numberOfReservation", reservations);
        return o;
    }

    // ---------------------------------------------------------------- attendance and events

    private JsonArray attendance(String userKey, String from, String to) {
        List<String> days = new ArrayList<>();
        for (JsonElement d : listIn(db.getAsJsonObject("attendance"), userKey)) {
            String day = d.getAsString();
            if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) days.add(day);
        }
        Collections.sort(days);
        JsonArray out = new JsonArray();
        for (String day : days) {
            JsonObject o = new JsonObject();
            o.addProperty("statDate", day);
            out.add(o);
        }
        return out;
    }

    private Reply attend(String userKey) {
        if (userByKey(userKey) == null) return new Reply(404, message("no user"));
        JsonArray days = listIn(db.getAsJsonObject("attendance"), userKey);
        JsonPrimitive today = new JsonPrimitive(LocalDate.now().toString());
        if (days.contains(today)) return new Reply(409, message("already checked in"));
        days.add(today);
        return new Reply(201, new JsonObject());
    }

    private Reply enter(String eventId, String userKey) {
        boolean known = false;
        for (JsonElement ev : db.getAsJsonArray("events")) known |= ev.getAsJsonObject().get("eventId").getAsString().equals(eventId);
        if (!known) return new Reply(404, message("no event"));
        JsonArray list = listIn(db.getAsJsonObject("participants"), eventId);
        JsonPrimitive who = new JsonPrimitive(String.valueOf(userKey));
        if (list.contains(who)) return new Reply(409, message("already entered"));
        list.add(who);
        return new Reply(201, message("OK"));
    }

    // ---------------------------------------------------------------- small helpers

    private static String at(String[] p, int i) {
        return i < p.length ? decode(p[i]) : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    private static JsonArray arrayOr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    /** The list under key in map, created empty when missing. */
    private static JsonArray listIn(JsonObject map, String key) {
        if (!map.has(key)) map.add(key, new JsonArray());
        return map.getAsJsonArray(key);
    }
}

// Stand-in for the app's back-end server: answers DydoApiAccessUtil.ApiType endpoints from in-memory state.
package jp.co.aldedor.smilestand.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/** Start with {@link #start(int)}; point the app at {@link #baseUrl()} through the system property smilestand.api.base. */
public class BackendServer {
    /** Purchase stamps one scratch takes (the app shows count / 5 as the scratches left). */
    static final int STAMPS = 5;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            D = DateTimeFormatter.ofPattern("yyyy-MM-dd"), MD = DateTimeFormatter.ofPattern("M/d");

    static class Lot {
        int pt; LocalDate exp; boolean limited;
        Lot(int pt, LocalDate exp, boolean limited) { this.pt = pt; this.exp = exp; this.limited = limited; }
    }

    static class User {
        final int no;
        boolean login;
        String loginId = "", password = "", nickname = "", email = "", gender = "", birth = "", job = "";
        String company, team, target, nextTarget;
        String[] mailPending;
        LocalDate walkFrom, nextFrom;
        int total, scratch, plays;
        final Set<String> sns = new HashSet<>();
        final List<Lot> lots = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>();
        final TreeMap<LocalDate, Long> steps = new TreeMap<>();
        final Map<LocalDate, Integer> awards = new HashMap<>();
        User(int no) { this.no = no; }
    }

    static class Device {
        final String uuid; User user;
        Device(String uuid, User user) { this.uuid = uuid; this.user = user; }
    }

    /** The POST form (and query) as sent, repeated names kept. */
    static class Form {
        final List<String[]> pairs = new ArrayList<>();
        /** The last non-empty value of the name. */
        String get(String name) {
            for (int i = pairs.size() - 1; i >= 0; i--)
                if (pairs.get(i)[0].equals(name) && !pairs.get(i)[1].isEmpty()) return pairs.get(i)[1];
            return null;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
    private final JsonObject seed;
    private final Random rnd = new Random();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<JsonObject> purchases = new ArrayList<>(), inquiries = new ArrayList<>(), calls = new ArrayList<>();
    private final Set<String> credited = new HashSet<>(), blacklist = new HashSet<>(), failing = new HashSet<>(), refusing = new HashSet<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    private final Map<String, String[]> loginMail = new HashMap<>();
    private int userSeq;
    private String announcement;

    private BackendServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the seed from stubs/server/seed.json. */
    public static BackendServer start(int port) {
        try {
            try (InputStreamReader r = new InputStreamReader(Files.newInputStream(Path.of("stubs/server/seed.json")), StandardCharsets.UTF_8)) {
                return new BackendServer(port, JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for smilestand.api.base, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    // ---- state for tests and runs ----

    /** The user now on the device with this uuid (as the app sends it, hyphens ignored), or null. */
    public synchronized JsonObject user(String uuid) {
        Device d = devices.get(uuid.replace("-", ""));
        return d == null ? null : snapshot(d.user);
    }

    public synchronized List<JsonObject> users() {
        List<JsonObject> l = new ArrayList<>();
        for (User u : users) l.add(snapshot(u));
        return l;
    }

    /** Credited purchase records: encrypted_data, initialization_vector, date, uuid, user, point. */
    public synchronized List<JsonObject> purchases() { return new ArrayList<>(purchases); }

    public synchronized List<JsonObject> inquiries() { return new ArrayList<>(inquiries); }

    /** Every request in order: {"path": endpoint, "form": {name: last value}}. */
    public synchronized List<JsonObject> calls() { return new ArrayList<>(calls); }

    /** The last auth code "mailed" to the address, or null. */
    public synchronized String mailCode(String email) { return mailCodes.get(email); }

    /** Posts an announcement (its image URL; null takes it down), which master/announcement then answers. */
    public synchronized void announce(String imagePath) { announcement = imagePath; }

    /** Makes user/blacklist refuse the device with this uuid. */
    public synchronized void blacklist(String uuid) { blacklist.add(uuid.replace("-", "")); }

    /** Makes the next request to this endpoint (e.g. "user/data") answer HTTP 500. */
    public synchronized void failNext(String endpoint) { failing.add(endpoint); }

    /** Makes the next request to this endpoint answer HTTP 200 with ok false and a server_error. */
    public synchronized void refuseNext(String endpoint) { refusing.add(endpoint); }

    /** Sets a seed entry (e.g. "walk_targets") for the requests that follow; returns the one it replaces. */
    public synchronized JsonElement seed(String key, JsonElement value) { JsonElement old = seed.get(key); seed.add(key, value); return old; }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] out;
            String type = "application/json; charset=utf-8";
            int code = 200;
            if (path.startsWith("/img/")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, path.hashCode() | 0x808080);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                ImageIO.write(img, "png", b);
                out = b.toByteArray();
                type = "image/png";
            } else if (path.startsWith("/page/")) {
                out = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Form f = new Form();
                parse(f, ex.getRequestURI().getRawQuery());
                parse(f, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject res = null;
                if (path.equals("/1.2") || path.startsWith("/1.2/")) {
                    String ep = path.substring(4).replaceAll("^/|/$", "");
                    synchronized (this) {
                        JsonObject form = new JsonObject();
                        for (String[] p : f.pairs) form.addProperty(p[0], p[1]);
                        calls.add(o("path", ep, "form", form));
                        if (failing.remove(ep)) { code = 500; res = err("server_error", "サーバーエラー"); }
                        else if (refusing.remove(ep)) res = err("server_error", "サーバーエラー");
                        else try { res = route(ep, f); } catch (RuntimeException e) { res = err("invalid_parameter", "パラメータが正しくありません。"); }
                    }
                }
                if (res == null) { code = 404; res = err("not_found", "Not found: " + path); }
                out = GSON.toJson(res).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    private static void parse(Form f, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            f.pairs.add(new String[]{URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
    }

    // ---- endpoints ----

    private JsonObject route(String ep, Form f) {
        switch (ep) {
            case "": return ok();
            case "user/createSsAccessToken": {
                String id = f.get("uuid");
                if (id == null) return err("no_uuid", "端末IDがありません。");
                String t = hex(32);
                LocalDateTime exp = LocalDateTime.now().plusSeconds(seed.get("token_ttl_sec").getAsLong());
                tokens.put(t, new Object[]{device(id), exp});
                return o("ok", true, "ss_access_token", t, "expiration", exp.format(DT));
            }
            case "master/version": {
                JsonObject v = seed.getAsJsonObject("version");
                return o("ok", true, "ver_flg", older(f.get("app_version"), s(v, "required")) ? 1 : 0, "last_version", s(v, "latest"));
            }
            case "user/checkSnsAccount": {
                String k = sns(f);
                return k == null ? err("invalid_parameter", "SNSの情報がありません。") : o("ok", true, "check", bySns(k) != null ? 1 : 2);
            }
            default:
        }
        Device d;
        String t = f.get("ss_access_token");
        if (t != null) {
            Object[] k = tokens.get(t);
            if (k == null) return err("invalid_ss_access_token", "アクセストークンが無効です。");
            if (((LocalDateTime) k[1]).isBefore(LocalDateTime.now())) return err("expired_ss_access_token", "アクセストークンの有効期限が切れています。");
            d = (Device) k[0];
        } else if (f.get("uuid") != null) {
            d = device(f.get("uuid"));
        } else {
            return err("no_ss_access_token", "アクセストークンがありません。");
        }
        User u = d.user;
        JsonObject master = seed.getAsJsonObject("master");
        switch (ep) {
            case "user/setDevice":
                return ok();
            case "master/dataVer2": {
                if (!seed.get("maintenance").isJsonNull()) return err("maintenance", seed.get("maintenance").getAsString());
                JsonObject m = master.deepCopy();
                m.addProperty("ok", true);
                m.add("scratch", o("available", scratchOn() && u.scratch >= STAMPS ? "1" : "0", "count", u.scratch));
                return m;
            }
            case "master/news": return o("ok", true, "news", master.get("news"));
            case "master/campaign": return o("ok", true, "campaign", master.getAsJsonObject("information").get("campaign"));
            case "master/announcement": return o("ok", true, "image_path", announcement);
            case "user/data":
                return o("ok", true, "login", u.login, "profile", o("nickname", u.nickname, "email", u.email, "gender", u.gender,
                        "dateOfBirth", u.birth, "job", u.job, "id", u.loginId, "password", "", "has_id", !u.loginId.isEmpty()));
            case "point/infoVer2": return o("ok", true, "info", info(u));
            case "point/point": return o("ok", true, "point", info(u).get("point"));
            case "point/history": return o("ok", true, "history", u.history, "login", u.login);
            case "purchase/insertVer2": return purchase(d, u, f.get("info"));
            case "purchase/bleError": return ok();
            case "point/scratch": {
                if (!scratchOn() || u.scratch < STAMPS)
                    return o("ok", false, "errors", errs("scratch_unavailable", "スクラッチに挑戦できる回数がありません。"), "count", u.scratch);
                JsonArray prizes = seed.getAsJsonObject("scratch").getAsJsonArray("prizes");
                int pt = prizes.get(u.plays++ % prizes.size()).getAsInt();
                u.scratch -= STAMPS;
                earn(u, pt, true, "scratch", "スクラッチ", LocalDateTime.now());
                return o("ok", true, "result", pt > 0 ? 1 : 0, "point", pt, "count", u.scratch);
            }
            case "contents/uniqueUri": {
                String id = f.get("contents_app_id");
                JsonObject c = content(master, id);
                if (c == null) return err("contents_not_found", "コンテンツが見つかりません。");
                if (id.matches("3\\d\\d") && !u.login) return err("login_required", "ログインが必要です。");
                return o("ok", true, "redirect_uri", s(c, "uri") + "?user=" + u.no + "&code=" + hex(16));
            }
            case "master/searchAutomat": return search(f);
            case "user/blacklist":
                return blacklist.contains(d.uuid) ? o("ok", false, "errors", errs("blacklist_title", "ご利用いただけません",
                        "blacklist_text", "このアカウントはご利用を停止しています。")) : ok();
            case "user/registerWithBrandLoginId": {
                String id = f.get("login_id"), pw = f.get("password");
                if (id == null || pw == null) return err("invalid_parameter", "ログインIDとパスワードを入力してください。");
                if (byLoginId(id) != null) return err("login_id_exists", "このログインIDは既に使われています。");
                User n = member(d);
                n.loginId = id;
                n.password = pw;
                return profile(n, f, true);
            }
            case "user/registerWithSnsAccount": {
                String k = sns(f);
                if (k == null) return err("invalid_parameter", "SNSの情報がありません。");
                if (bySns(k) != null) return err("sns_exists", "このアカウントは既に登録されています。");
                User n = member(d);
                n.sns.add(k);
                return profile(n, f, true);
            }
            case "user/updateProfileWithId": case "user/updateProfile": case "user/updateLoginId": {
                if (!u.login) return err("not_login", "ログインしてください。");
                String id = f.get("login_id");
                User o = id == null ? null : byLoginId(id);
                if (o != null && o != u) return err("login_id_exists", "このログインIDは既に使われています。");
                if (id != null) u.loginId = id;
                if (f.get("password") != null) u.password = f.get("password");
                return profile(u, f, false);
            }
            case "user/loginWithBrandLoginId": {
                User m = byLoginId(String.valueOf(f.get("login_id")));
                if (m == null || !m.password.equals(f.get("password"))) return err("login_failed", "ログインIDまたはパスワードが正しくありません。");
                d.user = m;
                return ok();
            }
            case "user/loginWithSnsAccount": {
                User m = bySns(String.valueOf(sns(f)));
                if (m == null) return err("sns_not_registered", "このアカウントは登録されていません。");
                d.user = m;
                return ok();
            }
            case "user/loginWithBrandAccount": {
                String m = f.get("email");
                if (byEmail(m) == null) return err("mail_not_registered", "このメールアドレスは登録されていません。");
                loginMail.put(d.uuid, new String[]{m, mail(m)});
                return ok();
            }
            case "user/authenticateLogin": {
                String[] p = loginMail.get(d.uuid);
                User m = p == null || !p[1].equals(f.get("auth_code")) ? null : byEmail(p[0]);
                if (m == null) return err("invalid_auth_code", "認証コードが正しくありません。");
                loginMail.remove(d.uuid);
                d.user = m;
                return ok();
            }
            case "user/updateEmail": case "user/setEmail": {
                String m = f.get("email");
                if (m == null || !m.matches("[^@\\s]+@[^@\\s]+")) return err("invalid_email", "メールアドレスが正しくありません。");
                if (byEmail(m) != null && byEmail(m) != u) return err("email_exists", "このメールアドレスは既に登録されています。");
                u.mailPending = new String[]{m, mail(m)};
                return ok();
            }
            case "user/authenticateUpdateEmail": case "user/authenticateSetEmail":
                if (u.mailPending == null || !u.mailPending[1].equals(f.get("auth_code"))) return err("invalid_auth_code", "認証コードが正しくありません。");
                u.email = u.mailPending[0];
                u.mailPending = null;
                return ok();
            case "user/logout":
                d.user = newUser();
                return ok();
            case "user/resign":
                users.remove(u);
                for (Device x : devices.values()) if (x.user == u) x.user = newUser();
                return ok();
            case "walk/targetGet": {
                settle(u);
                JsonArray all = seed.getAsJsonArray("walk_targets");
                return o("ok", true, "target", all, "nexttarget", u.target == null ? null : all,
                        "nexttargetid", u.nextTarget != null ? u.nextTarget : u.target);
            }
            case "walk/targetSet": {
                String id = f.get("target_id");
                if (target(id) == null) return err("invalid_target", "目標が正しくありません。");
                settle(u);
                LocalDate w = week(LocalDate.now());
                if (u.target == null) { u.target = id; u.walkFrom = w; } else { u.nextTarget = id; u.nextFrom = w.plusDays(7); }
                return ok();
            }
            case "walk/add": return walkAdd(u, f.get("walk"));
            case "walk/infoDate": {
                LocalDate today = LocalDate.now(), from = today.minusDays(6);
                if (!u.steps.isEmpty() && u.steps.lastKey().isAfter(from)) from = u.steps.lastKey();
                JsonArray a = new JsonArray();
                for (LocalDate x = from; !x.isAfter(today); x = x.plusDays(1)) a.add(x.atStartOfDay().format(DT));
                return o("ok", true, "date", a);
            }
            case "walk/info": return walkInfo(u);
            case "inquiry/info": {
                JsonObject q = seed.getAsJsonObject("inquiry").deepCopy();
                q.addProperty("ok", true);
                return q;
            }
            case "inquiry/submit": {
                String m = f.get("email"), text = f.get("text");
                if (m == null || !m.contains("@") || text == null) {
                    String msg = "メールアドレスとお問い合わせ内容を入力してください。";
                    return o("ok", false, "errors", errs("invalid_parameter", msg), "errorCode", "400", "errorName", "invalid_parameter", "title", "送信できませんでした", "message", msg);
                }
                inquiries.add(o("uuid", d.uuid, "user", u.no, "email", m, "text", text, "date", LocalDateTime.now().format(DT)));
                return ok();
            }
            case "poc2024/registerCompanyCode": {
                String c = f.get("company_code"), team = f.get("team_code");
                if (c == null || !seed.getAsJsonArray("companies").contains(GSON.toJsonTree(c.toUpperCase())))
                    return err("invalid_company_code", "会社コードが正しくありません。");
                if (team != null && !team.matches("[0-9]{4}")) return err("invalid_team_code", "チームコードが正しくありません。");
                u.company = c.toUpperCase();
                u.team = team;
                return ok();
            }
            case "poc2024/getCompanyInfo": return o("ok", true, "status", u.company == null ? 0 : 1);
            case "poc2024/genToken":
                return u.company == null ? err("company_not_registered", "会社コードが登録されていません。") : o("ok", true, "access_token", hex(32));
            case "poc2024/deleteCompanyCode":
                u.company = u.team = null;
                return ok();
            default: return null;
        }
    }

    private JsonObject profile(User n, Form f, boolean register) {
        if (f.get("nickname") != null) n.nickname = f.get("nickname");
        if (f.get("gender") != null) n.gender = f.get("gender");
        if (f.get("date_of_birth") != null) n.birth = f.get("date_of_birth");
        if (f.get("job") != null) n.job = f.get("job");
        if (register && f.get("email") != null) n.email = f.get("email");
        n.login = true;
        return ok();
    }

    private JsonObject purchase(Device d, User u, String info) {
        JsonArray a;
        try {
            a = JsonParser.parseString(info).getAsJsonArray();
        } catch (RuntimeException e) {
            return err("invalid_purchase", "購入情報が正しくありません。");
        }
        int got = 0, per = seed.get("purchase_point").getAsInt(), valid = 0;
        for (JsonElement e : a) {
            JsonObject p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String data = s(p, "encrypted_data"), iv = s(p, "initialization_vector");
            if (data.isEmpty()) continue;
            valid++;
            if (!credited.add(data + "/" + iv)) continue;
            LocalDateTime at;
            try { at = LocalDateTime.parse(s(p, "date"), DT); } catch (RuntimeException x) { at = LocalDateTime.now(); }
            JsonObject rec = p.deepCopy();
            rec.addProperty("uuid", d.uuid);
            rec.addProperty("user", u.no);
            rec.addProperty("point", per);
            purchases.add(rec);
            earn(u, per, false, "purchase", "自動販売機でのご購入", at);
            u.scratch += seed.getAsJsonObject("scratch").get("per_purchase").getAsInt();
            got += per;
        }
        return valid == 0 ? err("invalid_purchase", "購入情報が正しくありません。") : o("ok", true, "point", got);
    }

    private JsonObject search(Form f) {
        double lat, lng;
        try {
            lat = Double.parseDouble(f.get("lat"));
            lng = Double.parseDouble(f.get("lng"));
        } catch (RuntimeException e) {
            return err("invalid_parameter", "位置情報が正しくありません。");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("vending_machines")) {
            JsonObject m = e.getAsJsonObject();
            double la = m.get("lat").getAsDouble(), ln = m.get("lng").getAsDouble();
            double h = Math.pow(Math.sin(Math.toRadians(la - lat) / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.pow(Math.sin(Math.toRadians(ln - lng) / 2), 2);
            double dist = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if (dist > seed.get("search_radius_m").getAsDouble()) continue;
            l.add(o("id", m.get("id"), "ds", m.get("ds"), "distance", dist < 1000 ? Math.round(dist) + "m" : String.format("%.1fkm", dist / 1000),
                    "tags", m.get("tags"), "latLng", o("lat", la, "lng", ln), "_d", dist));
        }
        l.sort(Comparator.comparingDouble(x -> x.get("_d").getAsDouble()));
        JsonArray r = new JsonArray();
        for (JsonObject x : l) { x.remove("_d"); r.add(x); }
        return o("ok", true, "result", r);
    }

    // ---- points ----

    private void earn(User u, int pt, boolean limited, String kind, String desc, LocalDateTime at) {
        if (pt <= 0) return;
        LocalDate day = at.toLocalDate();
        u.lots.add(new Lot(pt, limited ? day.plusDays(seed.get("limited_point_days").getAsInt()) : day.plusMonths(seed.get("point_valid_months").getAsInt()), limited));
        u.total += pt;
        u.history.add(o("imagePath", s(seed.getAsJsonObject("history_image"), kind), "point", pt, "description", desc, "type", "ためる", "date", at.format(DT)));
        u.history.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
    }

    private JsonObject info(User u) {
        u.lots.removeIf(l -> l.exp.isBefore(LocalDate.now()));
        int point = 0, limited = 0, expiring = 0;
        LocalDate next = null;
        TreeMap<LocalDate, Integer> lim = new TreeMap<>();
        for (Lot l : u.lots) {
            point += l.pt;
            if (l.limited) { limited += l.pt; lim.merge(l.exp, l.pt, Integer::sum); } else if (next == null || l.exp.isBefore(next)) next = l.exp;
        }
        for (Lot l : u.lots) if (!l.limited && l.exp.equals(next)) expiring += l.pt;
        JsonArray detail = new JsonArray();
        lim.forEach((k, v) -> detail.add(o("point", v, "period", k.format(D))));
        return o("point", point, "total_point", u.total, "expired_point", expiring, "expired_date", next == null ? "" : next.format(D),
                "limited_point", limited, "limited_detail", detail, "limited_date", lim.isEmpty() ? "" : lim.firstKey().format(D));
    }

    private boolean scratchOn() { return "1".equals(s(seed.getAsJsonObject("scratch"), "available")); }

    // ---- walk ----

    private static LocalDate week(LocalDate d) { return d.with(DayOfWeek.MONDAY); }

    private static long steps(User u, LocalDate from, int days) {
        long n = 0;
        for (long v : u.steps.subMap(from, from.plusDays(days)).values()) n += v;
        return n;
    }

    private JsonObject target(String id) {
        for (JsonElement e : seed.getAsJsonArray("walk_targets"))
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject target(User u) { return u.target == null ? null : target(u.target); }

    /** The points a week of [steps] earns towards [t]. */
    private static int award(JsonObject t, long steps) {
        return t != null && steps >= t.get("walkcount").getAsLong() ? t.get("point").getAsInt() : 0;
    }

    /** Moves to the chosen next target when its week starts and awards each finished week once. */
    private void settle(User u) {
        if (u.target == null) return;
        LocalDate w = week(LocalDate.now());
        for (LocalDate s = u.walkFrom; !s.isAfter(w); s = s.plusDays(7)) {
            if (u.nextTarget != null && !s.isBefore(u.nextFrom)) { u.target = u.nextTarget; u.nextTarget = null; }
            if (s.isBefore(w) && !u.awards.containsKey(s)) {
                int pt = award(target(u), steps(u, s, 7));
                u.awards.put(s, pt);
                earn(u, pt, false, "walk", "スマイルウォーク目標達成", s.plusDays(7).atStartOfDay());
            }
        }
    }

    private JsonObject walkAdd(User u, String walk) {
        JsonArray a;
        try {
            a = JsonParser.parseString(walk).getAsJsonArray();
        } catch (RuntimeException e) {
            return err("invalid_parameter", "歩数データが正しくありません。");
        }
        settle(u);
        LocalDate w = week(LocalDate.now());
        long before = steps(u, w, 7);
        for (JsonElement e : a)
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                String k = x.getKey();
                LocalDate day = k.matches("\\d+") ? Instant.ofEpochMilli(Long.parseLong(k)).atZone(ZoneId.systemDefault()).toLocalDate() : LocalDate.parse(k.substring(0, 10));
                u.steps.put(day, x.getValue().getAsLong());
            }
        JsonObject t = target(u);
        long goal = t == null ? Long.MAX_VALUE : t.get("walkcount").getAsLong(), after = steps(u, w, 7);
        return o("ok", true, "push", before < goal && after >= goal ? "今週の歩数目標を達成しました！" : null);
    }

    private JsonObject walkInfo(User u) {
        settle(u);
        LocalDate today = LocalDate.now(), w = week(today), m = today.withDayOfMonth(1);
        JsonObject t = target(u);
        long ws = steps(u, w, 7), total = 0;
        for (long v : u.steps.values()) total += v;
        return o("ok", true, "prev_point", u.awards.getOrDefault(w.minusDays(7), 0), "prev_period", period(w.minusDays(7)),
                "point", award(t, ws), "period", period(w),
                "week_step", ws, "today_step", steps(u, today, 1),
                "target_id", t == null ? null : Integer.parseInt(s(t, "id")), "target", t == null ? null : s(t, "title"),
                "target_point", t == null ? null : t.get("point"), "target_step", t == null ? null : t.get("walkcount"), "total_step", total,
                "week", chart(u, period(w), w, 7), "month", chart(u, today.getYear() + "年" + today.getMonthValue() + "月", m, today.lengthOfMonth()));
    }

    private static String period(LocalDate s) { return s.format(MD) + "〜" + s.plusDays(6).format(MD); }

    private static JsonArray chart(User u, String text, LocalDate from, int days) {
        JsonArray data = new JsonArray(), r = new JsonArray();
        for (int i = 0; i < days; i++) data.add(o("data_text", from.plusDays(i).format(MD), "step", steps(u, from.plusDays(i), 1)));
        r.add(o("text", text, "data", data));
        return r;
    }

    // ---- users ----

    private Device device(String uuid) {
        return devices.computeIfAbsent(uuid.replace("-", ""), k -> new Device(k, newUser()));
    }

    private User newUser() {
        User u = new User(++userSeq);
        users.add(u);
        return u;
    }

    /** A guest becomes the member; a member's device gets a new user. */
    private User member(Device d) {
        if (d.user.login) d.user = newUser();
        return d.user;
    }

    private User byLoginId(String id) {
        for (User u : users) if (!u.loginId.isEmpty() && u.loginId.equals(id)) return u;
        return null;
    }

    private User byEmail(String m) {
        for (User u : users) if (u.login && !u.email.isEmpty() && u.email.equalsIgnoreCase(m)) return u;
        return null;
    }

    private User bySns(String k) {
        for (User u : users) if (u.sns.contains(k)) return u;
        return null;
    }

    private static String sns(Form f) {
        return f.get("sns_type") == null || f.get("sns_id") == null ? null : f.get("sns_type") + ":" + f.get("sns_id");
    }

    private String mail(String address) {
        String c = String.format("%06d", rnd.nextInt(1000000));
        mailCodes.put(address, c);
        return c;
    }

    private JsonObject snapshot(User u) {
        List<String> sns = new ArrayList<>(u.sns);
        return o("login", u.login, "login_id", u.loginId, "nickname", u.nickname, "email", u.email, "gender", u.gender, "sns", sns,
                "company_code", u.company, "walk_target", u.target);
    }

    // ---- JSON helpers ----

    private static JsonObject content(JsonObject master, String id) {
        JsonArray all = new JsonArray();
        all.addAll(master.getAsJsonObject("contents").getAsJsonArray("lists"));
        all.addAll(master.getAsJsonObject("information").getAsJsonArray("campaign"));
        all.addAll(master.getAsJsonArray("top_banner"));
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("uri") && id != null && (id.equals(s(c, "app_id")) || id.equals(s(c, "contents_app_id")))) return c;
        }
        return null;
    }

    private static boolean older(String v, String min) {
        if (v == null || !v.matches("\\d+(\\.\\d+)*")) return false;
        String[] a = v.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    static JsonArray errs(String... codeMessage) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < codeMessage.length; i += 2) a.add(o("code", codeMessage[i], "message", codeMessage[i + 1]));
        return a;
    }

    static JsonObject ok() { return o("ok", true); }

    static JsonObject err(String code, String message) { return o("ok", false, "errors", errs(code, message)); }
}

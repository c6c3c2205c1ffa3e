// Stand-in for the app's server (新闻资讯服务端替身): JDK HttpServer + Gson, seeded from data.json, all state in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers every call of the app's ResponseAPI (form-encoded POST, reply {"status","msg","data"} as HTTP 200)
 * and serves what its data points at: article/audio pages, the agreement page, placeholder PNGs and silent WAVs under /files/.
 * URLs in the data are relative; replies prefix them with the base URL the request came in on.
 * Start: ApiServer.start(port) (0 = a free port), then url() and stop(); or main(port).
 */
public class ApiServer implements HttpHandler {
    static final int PAGE = 5;
    static final String TOKEN = "token", DEVICE = "deviceid";

    /** A business error: HTTP 200 with a status other than "ok". */
    static class Fail extends RuntimeException {
        final String status;
        Fail(String status, String msg) { super(msg); this.status = status; }
    }

    private final HttpServer http;
    private static final Gson GSON = new Gson();
    private final JsonObject data;
    private final long started = System.currentTimeMillis() / 1000;
    private final Random random = new Random();
    private final Map<String, JsonObject> articles = new LinkedHashMap<>(), players = new LinkedHashMap<>(),
            projects = new LinkedHashMap<>(), users = new LinkedHashMap<>(), tokens = new HashMap<>(),
            resets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), tabNames = new HashMap<>(), deviceLabels = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
        index(articles, "articles", "_id");
        index(players, "players", "_id");
        index(projects, "projects", "project_id");
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(str(u, "phone"), u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("tabs").entrySet()) {
            for (JsonElement t : g.getValue().getAsJsonObject().getAsJsonArray("tabs")) {
                tabNames.put(str(t, "tab_id"), str(t, "tab_name"));
            }
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for the phone and purpose (what the stand-in "sends"). */
    public synchronized String code(String phone, String cate) {
        return codes.get(cate + "|" + phone);
    }

    /** Whether the device registered itself (createDeviceUser). */
    public synchronized boolean hasDevice(String deviceid) {
        return deviceLabels.containsKey(deviceid);
    }

    /** The reports received so far (/toutiao/v1/reported), oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Sets the version getVersion announces. */
    public synchronized void setVersion(String newVersion) {
        data.getAsJsonObject("version").addProperty("newVersion", newVersion);
    }

    /** Sets a channel's banners (an empty array: none scheduled); gives the former ones. */
    public synchronized JsonElement setBanners(String channel, JsonElement banners) {
        JsonElement old = data.getAsJsonObject("banners").get(channel);
        data.getAsJsonObject("banners").add(channel, banners);
        return old;
    }

    /** Sets an article's cover type (a server may send a type this client has no layout for). */
    public synchronized void setCoverType(String articleId, int coverType) {
        articles.get(articleId).addProperty("cover_type", coverType);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("api-server listening on " + s.url());
    }

    private void index(Map<String, JsonObject> map, String list, String key) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            map.put(str(e, key), e.getAsJsonObject());
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? url() : "http://" + host;
        try {
            if (path.startsWith("/files/")) {
                byte[] file = file(path.substring(7));
                send(ex, file == null ? 404 : 200, path.endsWith(".wav") ? "audio/wav" : "image/png", file);
            } else if (path.matches("/(article|player)/\\w+\\.html")) {
                String html = page(path.startsWith("/article/"), path.replaceAll(".*/|\\.html", ""), base);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? null : html.getBytes("UTF-8"));
            } else if (path.equals("/agreement.html")) {
                JsonObject a = data.getAsJsonObject("agreement");
                send(ex, 200, "text/html; charset=utf-8", html(str(a, "title"), paragraphs(a)).getBytes("UTF-8"));
            } else {
                Map<String, String> p = form(ex);
                JsonObject reply = new JsonObject();
                try {
                    JsonElement d = route(path, p);
                    if (d == null) {
                        send(ex, 404, "text/plain", null);
                        return;
                    }
                    reply.addProperty("status", "ok");
                    reply.addProperty("msg", "成功");
                    reply.add("data", abs(d, "", base));
                } catch (Fail f) {
                    reply.addProperty("status", f.status);
                    reply.addProperty("msg", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null) {
            body = "not found".getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String q = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String pair : ((q == null ? "" : q + "&") + buf.toString("UTF-8")).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** Copies the reply, prefixing relative URLs (values of URL keys that start with "/") with the base. */
    private static JsonElement abs(JsonElement e, String key, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), abs(en.getValue(), en.getKey(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(abs(x, key, base));
            }
            return a;
        }
        boolean url = key.toLowerCase().endsWith("url") || key.matches("cover|image|images|background|guest_picture|interest_image|business_plan");
        if (url && e.isJsonPrimitive() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private JsonElement route(String path, Map<String, String> p) {
        JsonObject u = tokens.get(s(p, TOKEN));
        String cate = s(p, "cate"), id = s(p, "article_id");
        switch (path) {
            // ---- account ----
            case "/tool/message/get_mobile_code": {
                if (!s(p, "phone").matches("\\d{5,15}")) {
                    throw new Fail("error", "请输入正确的手机号");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(cate + "|" + s(p, "phone"), code);
                System.out.println("[api-server] 验证码 " + s(p, "region") + " " + s(p, "phone") + " (" + cate + "): " + code);
                return new JsonObject();
            }
            case "/toutiao/v1/account/login": {
                checkCode("toutiao.login", p);
                boolean created = !users.containsKey(s(p, "phone"));
                return signIn(user(s(p, "phone")), created);
            }
            case "/toutiao/v1/account/pLogin": {
                JsonObject user = users.get(s(p, "phone"));
                if (user == null || !user.has("password")) {
                    throw new Fail("register", "该手机号尚未设置密码，请使用验证码登录");
                }
                if (!str(user, "password").equals(s(p, "password"))) {
                    throw new Fail("error", "密码错误");
                }
                return signIn(user, false);
            }
            case "/toutiao/v1/account/findPassword": {
                checkCode("toutiao.find_pwd", p);
                String once = UUID.randomUUID().toString().replace("-", "");
                resets.put(once, user(s(p, "phone")));
                return obj("code", once);
            }
            case "/toutiao/v1/account/setNewPassword": {
                JsonObject user = resets.get(s(p, "code"));
                if (user == null) {
                    throw new Fail("error", "验证已失效，请重新获取验证码");
                }
                String pwd = s(p, "new_password");
                if (pwd.length() < 6) {
                    throw new Fail("error", "密码至少6位");
                }
                if (!pwd.equals(s(p, "rep_password"))) {
                    throw new Fail("error", "两次输入的密码不一致");
                }
                resets.remove(s(p, "code"));
                user.addProperty("password", pwd);
                return signIn(user, false);
            }
            case "/toutiao/v1/account/logout":
                need(u);
                tokens.remove(s(p, TOKEN));
                return new JsonObject();
            case "/toutiao/v1/account/createDeviceUser":
                deviceLabels.putIfAbsent(s(p, DEVICE), "");
                return new JsonObject();
            // ---- news ----
            case "/toutiao/v1/article/getArticleClass":
                return obj("data", data.get("channels"));
            case "/toutiao/v1/article/getArticleList":
                return articleList(p);
            case "/toutiao/v1/article/ajaxPostRecommendArticleList":
                return recommendList(p);
            case "/toutiao/v1/article/ajaxPostDetail": {
                JsonObject a = item("article", id);
                inc(a, "view_show", 1);
                JsonArray covers = a.getAsJsonArray("cover_url");
                return obj("title", a.get("title"), "detail_url", "/article/" + id + ".html", "brief", a.get("brief"),
                        "cover_url", covers.size() > 0 ? covers.get(0) : "", "is_uid_collection", has(u, "collect", "article:" + id),
                        "is_uid_like", has(u, "like", "article:" + id), "view_show", a.get("view_show"),
                        "like_show", a.get("like_show"), "banner", data.get("article_banner"));
            }
            case "/toutiao/v1/article/getRelationArticle": {
                JsonObject a = item("article", id);
                List<JsonObject> all = new ArrayList<>(articles.values());
                all.sort((x, y) -> Boolean.compare(!same(x, a, "class_id"), !same(y, a, "class_id")));
                JsonArray list = new JsonArray();
                for (JsonObject o : all) {
                    if (o != a && o.getAsJsonArray("cover_url").size() > 0 && list.size() < 4) {
                        list.add(articleItem(o, null));
                    }
                }
                return obj("article", list);
            }
            case "/toutiao/v1/banner/getChannelBanner": {
                JsonElement b = data.getAsJsonObject("banners").get(s(p, "channel"));
                return obj("banner", b == null ? new JsonArray() : b);
            }
            // ---- audio ----
            case "/toutiao/v1/player/getList": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonObject o : players.values()) {
                    list.add(pick(o, "_id", "title", "cover", "url", "guest_name", "guest_honor", "listen_show", "duration"));
                }
                return page(list, p, "players");
            }
            case "/toutiao/v1/player/getDetail": {
                String pid = s(p, "player_id");
                JsonObject o = item("audio", pid);
                JsonObject player = pick(o, "title", "url", "cover", "background", "brief", "guest_picture", "guest_name",
                        "guest_honor", "guest_intro", "listen_show", "like_show", "collect_show", "share_show");
                player.addProperty("is_uid_collection", has(u, "collect", "audio:" + pid));
                player.addProperty("is_uid_like", has(u, "like", "audio:" + pid));
                return obj("player", player, "share", obj("title", o.get("title"), "detail_url", "/player/" + pid + ".html",
                        "brief", o.get("brief"), "cover_url", o.get("cover")));
            }
            // ---- interactions ----
            case "/toutiao/v1/interaction/like": {
                need(u);
                JsonObject o = item(cate, id);
                if (add(u, "like", cate + ":" + id)) {
                    inc(o, "like_show", 1);
                }
                return new JsonObject();
            }
            case "/toutiao/v1/interaction/collection":
            case "/toutiao/v1/interaction/cancel": {
                if (!"stock".equals(cate)) {
                    need(u);
                }
                JsonObject o = item(cate, id);
                boolean collect = path.endsWith("collection");
                if ("stock".equals(cate)) {
                    int identity = identity(u);
                    if (identity == 4 || (u != null && !collect)) {
                        mark(u, o, collect, cate + ":" + id);
                    }
                    return obj("identity", identity);
                }
                mark(u, o, collect, cate + ":" + id);
                return new JsonObject();
            }
            case "/toutiao/v1/interaction/list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement k : list(need(u), "collect")) {
                    String[] c = k.getAsString().split(":", 2);
                    if ("article".equals(c[0])) {
                        list.add(articleItem(articles.get(c[1]), "article"));
                    } else if ("audio".equals(c[0])) {
                        JsonObject o = players.get(c[1]);
                        JsonArray covers = new JsonArray();
                        covers.add(o.get("cover"));
                        list.add(obj("_id", c[1], "cover_type", 1, "cover_url", covers, "title", o.get("title"),
                                "source", o.get("guest_name"), "created_at", String.valueOf(started), "cate", "audio"));
                    }
                }
                return page(list, p, "article");
            }
            case "/toutiao/v1/interaction/stockList": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement k : list(need(u), "collect")) {
                    String[] c = k.getAsString().split(":", 2);
                    if ("stock".equals(c[0])) {
                        list.add(projectItem(projects.get(c[1])));
                    }
                }
                return page(list, p, "project");
            }
            case "/toutiao/v1/interaction/listen":
                inc(item(cate, id), "listen_show", 1);
                return new JsonObject();
            case "/toutiao/v1/interaction/share":
                inc(item(cate, id), "share_show", 1);
                return new JsonObject();
            case "/toutiao/v1/reported":
                reports.add(p);
                return new JsonObject();
            // ---- labels ----
            case "/toutiao/v1/interest/getInterestList":
                return labels(u != null && u.has("interest_ids") ? str(u, "interest_ids") : deviceLabels.get(s(p, DEVICE)));
            case "/toutiao/v1/interest/saveInterest": {
                String ids = s(p, "interest_ids");
                JsonObject l = labels(ids);
                if (l.getAsJsonArray("interest").size() == 0) {
                    throw new Fail("error", "请至少选择一个兴趣标签");
                }
                deviceLabels.put(s(p, DEVICE), ids);
                if (u != null) {
                    u.addProperty("interest_ids", ids);
                }
                return l;
            }
            // ---- invest ----
            case "/toutiao/v1/class/getClass":
                return obj("class", data.get("tabs"));
            case "/toutiao/v1/invest/projectList":
                return projectList(p);
            case "/toutiao/v1/invest/newsProject": {
                List<JsonObject> all = new ArrayList<>(projects.values());
                all.sort((x, y) -> num(x, "ago") - num(y, "ago"));
                JsonArray list = new JsonArray();
                for (JsonObject o : all.subList(0, Math.min(3, all.size()))) {
                    list.add(projectItem(o));
                }
                return obj("project", list);
            }
            case "/toutiao/v1/invest/projectDetail": {
                String pid = s(p, "project_id");
                JsonObject o = item("stock", pid);
                JsonObject d = pick(o, "title", "cover_url", "brief", "finance_amount", "desc", "images", "teams", "processes");
                d.addProperty("splice", splice(o));
                d.addProperty("finance_stage", tabNames.get(str(o, "stage")));
                d.addProperty("is_uid_collection", has(u, "collect", "stock:" + pid));
                d.addProperty("contact_phone", str(o, "contact_phone").isEmpty() ? "hide" : "show");
                d.addProperty("business_plan", str(o, "business_plan").isEmpty() ? "hide" : "show");
                return d;
            }
            case "/toutiao/v1/invest/contactPhone":
            case "/toutiao/v1/invest/viewBP": {
                String key = path.endsWith("viewBP") ? "business_plan" : "contact_phone";
                JsonObject o = item("stock", s(p, "project_id"));
                int identity = identity(u);
                return obj("identity", identity, key, identity == 4 ? o.get(key) : "");
            }
            // ---- identity and certification ----
            case "/toutiao/v1/stockInfo/getIdentity":
                return obj("identity", identity(u));
            case "/toutiao/v1/invest":
                return obj("data", data.get("roles"));
            case "/toutiao/v1/class/getSubclass": {
                JsonElement f = data.getAsJsonObject("functions").get(cate);
                return obj("data", f == null ? new JsonArray() : f);
            }
            case "/tool/image/app_upload_image": {
                need(u);
                String name = "upload/" + (uploads.size() + 1) + ".png";
                if (s(p, "image").isEmpty()) {
                    throw new Fail("error", "请选择要上传的图片");
                }
                uploads.put(name, Base64.getMimeDecoder().decode(s(p, "image")));
                return obj("url", "/files/" + name);
            }
            case "/toutiao/v1/stockInfo/saveInfo": {
                need(u);
                if (s(p, "name").isEmpty() || s(p, "card").isEmpty()) {
                    throw new Fail("error", "请填写姓名和证件信息");
                }
                JsonObject info = (JsonObject) GSON.toJsonTree(p);
                info.remove(TOKEN);
                info.remove(DEVICE);
                u.add("info", info);
                if (identity(u) < 3) {
                    u.addProperty("identity", 3);
                }
                return new JsonObject();
            }
            case "/toutiao/v1/stockInfo/savePrefer":
                need(u).add("prefer", obj("cate", cate, "fields", s(p, "fields"), "stages", s(p, "stages")));
                return new JsonObject();
            case "/toutiao/v1/stockInfo/userInfo": {
                JsonObject r = new JsonObject();
                for (String k : new String[]{"info", "prefer"}) {
                    if (need(u).has(k)) {
                        for (Map.Entry<String, JsonElement> en : u.getAsJsonObject(k).entrySet()) {
                            r.add(en.getKey(), en.getValue());
                        }
                    }
                }
                return r;
            }
            // ---- about ----
            case "/toutiao/v1/about/info":
                return obj("content", data.get("about"));
            case "/toutiao/v1/about/getVersion":
                return data.get("version");
            default:
                return null;
        }
    }

    // ---- account helpers ----

    private void checkCode(String cate, Map<String, String> p) {
        String key = cate + "|" + s(p, "phone");
        if (s(p, "captcha").isEmpty() || !s(p, "captcha").equals(codes.get(key))) {
            throw new Fail("error", "验证码错误");
        }
        codes.remove(key);
    }

    /** The user with this phone, created on first sign-in. */
    private JsonObject user(String phone) {
        JsonObject user = users.get(phone);
        if (user == null) {
            user = obj("user_id", "u" + (users.size() + 1), "phone", phone, "email", "", "image", "/files/avatar.png",
                    "username", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "identity", 2);
            users.put(phone, user);
        }
        return user;
    }

    private JsonObject signIn(JsonObject user, boolean created) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return obj("token", token, "show_tag", created ? 1 : 0,
                "user_info", pick(user, "user_id", "email", "image", "phone", "username"));
    }

    private static JsonObject need(JsonObject user) {
        if (user == null) {
            throw new Fail("login", "请先登录");
        }
        return user;
    }

    private static int identity(JsonObject user) {
        return user == null ? 1 : num(user, "identity");
    }

    // ---- interaction helpers ----

    /** The article, audio item or project with this id, or a "none" error. */
    private JsonObject item(String cate, String id) {
        Map<String, JsonObject> m = "audio".equals(cate) ? players : "stock".equals(cate) ? projects : articles;
        JsonObject o = m.get(id);
        if (o == null) {
            throw new Fail("none", "内容不存在或已删除");
        }
        return o;
    }

    private static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    private static int has(JsonObject user, String name, String key) {
        return user != null && list(user, name).contains(new JsonPrimitive(key)) ? 1 : 0;
    }

    private static boolean add(JsonObject user, String name, String key) {
        if (has(user, name, key) == 1) {
            return false;
        }
        JsonArray a = new JsonArray();
        a.add(key);
        a.addAll(list(user, name));
        user.add(name, a);
        return true;
    }

    private static void mark(JsonObject user, JsonObject item, boolean collect, String key) {
        if (collect ? add(user, "collect", key) : list(user, "collect").remove(new JsonPrimitive(key))) {
            inc(item, "collect_show", collect ? 1 : -1);
        }
    }

    private static void inc(JsonObject o, String key, int d) {
        o.addProperty(key, Math.max(0, (o.has(key) ? num(o, key) : 0) + d));
    }

    // ---- lists ----

    /** One page of the list: {name: [...], "next": "1" while more follow, else "0"}. */
    private static JsonObject page(List<JsonElement> all, Map<String, String> p, String name) {
        int page = Math.max(1, toInt(s(p, "page"), 1));
        int from = Math.min(all.size(), (page - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
        JsonArray a = new JsonArray();
        for (JsonElement e : all.subList(from, to)) {
            a.add(e);
        }
        return obj(name, a, "next", to < all.size() ? "1" : "0");
    }

    private long created(JsonObject a) {
        return started - num(a, "ago") * 60L;
    }

    private JsonObject articleItem(JsonObject a, String cate) {
        JsonObject o = pick(a, "_id", "cover_type", "cover_url", "title", "source");
        o.addProperty("created_at", String.valueOf(created(a)));
        if (cate != null) {
            o.addProperty("cate", cate);
        }
        return o;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> all = new ArrayList<>(articles.values());
        all.sort((x, y) -> num(x, "ago") - num(y, "ago"));
        return all;
    }

    private JsonObject articleList(Map<String, String> p) {
        String cid = s(p, "class_id");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject a : newestFirst()) {
            if ("0".equals(cid) || cid.equals(str(a, "class_id"))) {
                list.add(articleItem(a, null));
            }
        }
        JsonObject r = page(list, p, "article");
        // the articles of this page the client's cache (temp_old: {"id":"cover_type",...}) does not hold yet
        Set<String> cached = new HashSet<>();
        try {
            cached.addAll(JsonParser.parseString(s(p, "temp_old")).getAsJsonObject().keySet());
        } catch (RuntimeException e) {
            // no cache sent
        }
        int fresh = 0;
        for (JsonElement e : r.getAsJsonArray("article")) {
            fresh += cached.contains(str(e, "_id")) ? 0 : 1;
        }
        r.addProperty("msg", fresh > 0 ? "为您更新了" + fresh + "条内容" : "暂无更新内容");
        r.addProperty("temp_id", s(p, "temp_id"));
        r.addProperty("old_class_id", cid);
        return r;
    }

    /** Recommend channel: sliptpye 1 or page 1 = refresh (newest page, msg counts those newer than maxtimestamp), else older than mintimestamp. */
    private JsonObject recommendList(Map<String, String> p) {
        long max = seconds(s(p, "maxtimestamp")), min = seconds(s(p, "mintimestamp"));
        boolean refresh = "1".equals(s(p, "sliptpye")) || "1".equals(s(p, "page"));
        List<JsonObject> pool = new ArrayList<>();
        int fresh = 0;
        for (JsonObject a : newestFirst()) {
            fresh += created(a) > max ? 1 : 0;
            if (refresh || created(a) < min) {
                pool.add(a);
            }
        }
        JsonArray list = new JsonArray();
        long newest = max, oldest = refresh ? Long.MAX_VALUE : min;
        for (JsonObject a : pool.subList(0, Math.min(PAGE, pool.size()))) {
            list.add(articleItem(a, null));
            newest = Math.max(newest, created(a));
            oldest = Math.min(oldest, created(a));
        }
        return obj("article", list, "next", pool.size() > PAGE ? "1" : "0",
                "msg", fresh > 0 && refresh ? "为您推荐" + fresh + "条新内容" : "暂无新内容",
                "maxtimestamp", String.valueOf(newest), "mintimestamp", String.valueOf(oldest == Long.MAX_VALUE ? min : oldest),
                "temp_id", s(p, "temp_id"), "old_class_id", s(p, "class_id"));
    }

    private JsonObject labels(String selected) {
        List<String> ids = Arrays.asList((selected == null ? "" : selected).split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("interests")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("isSelect", ids.contains(str(o, "_id")));
            list.add(o);
        }
        return obj("interest", list);
    }

    private String splice(JsonObject o) {
        return tabNames.get(str(o, "city")) + " | " + tabNames.get(str(o, "field")) + " | " + tabNames.get(str(o, "stage"));
    }

    private JsonObject projectItem(JsonObject o) {
        JsonObject r = pick(o, "project_id", "title", "brief", "cover_url");
        r.addProperty("splice", splice(o));
        return r;
    }

    /** Projects matching the chosen field/stage/city tabs (comma-joined, empty = any), ordered by the recommend tab. */
    private JsonObject projectList(Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : projects.values()) {
            if (in(p, "field", o) && in(p, "stage", o) && in(p, "city", o)) {
                all.add(o);
            }
        }
        if ("recommend_2".equals(s(p, "recommend"))) {
            all.sort((x, y) -> num(x, "ago") - num(y, "ago"));
        } else if ("recommend_3".equals(s(p, "recommend"))) {
            all.sort((x, y) -> (y.has("collect_show") ? num(y, "collect_show") : 0) - (x.has("collect_show") ? num(x, "collect_show") : 0));
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject o : all) {
            list.add(projectItem(o));
        }
        return page(list, p, "project");
    }

    private static boolean in(Map<String, String> p, String key, JsonObject o) {
        return s(p, key).isEmpty() || Arrays.asList(s(p, key).split(",")).contains(str(o, key));
    }

    // ---- served files and pages ----

    private byte[] file(String name) {
        try {
            if (uploads.containsKey(name)) {
                return uploads.get(name);
            }
            if (name.endsWith(".png")) {
                return png(name);
            }
            if (name.endsWith(".wav")) {
                return wav();
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid PNG whose colour follows from its name. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** One second of silence: 8 kHz, 8-bit, mono PCM WAV. */
    private static byte[] wav() throws IOException {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + n).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes("US-ASCII")).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    /** The article page (or the audio item's share page) built from its data. */
    private String page(boolean article, String id, String base) {
        JsonObject o = (article ? articles : players).get(id);
        if (o == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        if (article) {
            body.append("<p class=\"src\">").append(esc(str(o, "source"))).append(" · ")
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(created(o) * 1000))).append("</p>");
            JsonArray covers = o.getAsJsonArray("cover_url");
            if (covers.size() > 0) {
                body.append("<img src=\"").append(base).append(covers.get(0).getAsString()).append("\">");
            }
            body.append(paragraphs(o));
        } else {
            body.append("<p class=\"src\">").append(esc(str(o, "guest_name") + " @ " + str(o, "guest_honor"))).append("</p>")
                    .append("<img src=\"").append(base).append(str(o, "cover")).append("\"><p>").append(esc(str(o, "brief")))
                    .append("</p><audio controls src=\"").append(base).append(str(o, "url")).append("\"></audio>");
        }
        return html(str(o, "title"), body);
    }

    private static String paragraphs(JsonObject o) {
        StringBuilder body = new StringBuilder();
        for (JsonElement para : o.getAsJsonArray("content")) {
            body.append("<p>").append(esc(para.getAsString())).append("</p>");
        }
        return body.toString();
    }

    private static String html(String title, CharSequence body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:0 16px}"
                + "img{width:100%}.src{color:#909090}</style></head><body><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- small JSON helpers ----

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return str(a, key).equals(str(b, key));
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A timestamp in seconds (milliseconds are scaled down; missing = now). */
    private static long seconds(String s) {
        try {
            long t = Long.parseLong(s);
            return t > 100000000000L ? t / 1000 : t;
        } catch (NumberFormatException e) {
            return System.currentTimeMillis() / 1000;
        }
    }
}

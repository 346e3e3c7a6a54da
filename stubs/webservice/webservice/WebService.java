/*
 * Stand-in for the app's web service, which is not here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that answers every call the app makes at
 * "http://" + MainActivity.Url + "<call>.php" from in-memory storage: users, businesses,
 * addresses, logos, comments, notifications. What only an operator would enter (the category
 * tree, news, a business's web-service entries, the latest app version, seed notifications)
 * comes from a small seed file, stubs/webservice/seed.json. Compiled as test code only; it is not
 * part of the app.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebService {
    /** The number the replacement sends its SMS codes from; join.php answers it as "sender". */
    public static final String SMS_SENDER = "30004505";
    public static final String DEFAULT_SEED = "stubs/webservice/seed.json";
    private static final int PAGE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final List<JSONObject> categories = new ArrayList<>();
    private JSONObject update;
    private final JSONObject seedWebservice, seedNews;
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> businesses = new LinkedHashMap<>();
    private final Map<Integer, byte[]> logos = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final Map<Integer, Set<String>> readBy = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, String> lastQuery = new HashMap<>();
    private int nextId = 1;

    public WebService(int port) {
        this(port, DEFAULT_SEED);
    }

    public WebService(int port, String seedPath) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
            JSONArray c = seed.getJSONArray("categories");
            for (int i = 0; i < c.length(); i++) categories.add(c.getJSONObject(i));
            update = seed.getJSONObject("update");
            seedWebservice = seed.optJSONObject("webservice") != null ? seed.getJSONObject("webservice") : new JSONObject();
            seedNews = seed.optJSONObject("news") != null ? seed.getJSONObject("news") : new JSONObject();
            JSONArray n = seed.optJSONArray("notifications");
            for (int i = 0; n != null && i < n.length(); i++) {
                JSONObject s = n.getJSONObject(i);
                addNotification(s.optString("id_user", "*"), toMap(s));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("web service stand-in: cannot start with seed " + seedPath + ": " + e, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "webservice");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() { return server.getAddress().getPort(); }

    /** The value for MainActivity.Url: the app builds "http://" + url() + "join.php". */
    public String url() { return "127.0.0.1:" + port() + "/"; }

    private String base() { return "http://" + url(); }

    public static void main(String[] args) throws Exception {
        WebService ws = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DEFAULT_SEED);
        ws.start();
        System.out.println("web service stand-in at http://" + ws.url());
        Thread.currentThread().join();
    }

    // ---- direct access for tests (state the app cannot set through its own calls) ----

    /** For tests: the last SMS code join.php made for this mobile, or null. */
    public synchronized String codeFor(String mobail) {
        Integer c = codes.get(mobile(mobail));
        return c == null ? null : String.valueOf(c);
    }

    /** For tests: stores a user as insert_user.php does (keys mobail, username, password, name, mailcode, phone, email); answers its id. */
    public synchronized int addUser(Map<String, String> fields) {
        JSONObject r = call(() -> insertUser(new HashMap<>(fields)));
        if (!r.optBoolean("result")) throw new IllegalArgumentException(r.optString("error"));
        return r.optInt("iduser");
    }

    /** For tests: stores a business with insert_asnaf.php's keys (id_user may be 0 or absent), plus optional tick and visit; answers its id. */
    public synchronized int addBusiness(Map<String, String> fields) {
        return call(() -> newBusiness(new HashMap<>(fields))).optInt("id");
    }

    /** For tests: keeps this image as the business's logo, as update_asnaf_img.php does. */
    public synchronized void setLogo(int idAsnaf, byte[] image) {
        logos.put(idAsnaf, image);
        call(() -> businesses.get(idAsnaf).put("logo", "logo/" + idAsnaf + ".png"));
    }

    /** For tests: adds an operator's entry to a business: list "webservice" (name, url, dastor, method1..5, text, button) or "news" (title, text). */
    public synchronized void addEntry(int idAsnaf, String list, Map<String, String> entry) {
        call(() -> businesses.get(idAsnaf).put(list, businesses.get(idAsnaf).getJSONArray(list).put(new JSONObject(entry))));
    }

    /** For tests: a notification for one user id ("*" for everyone) with notification.php's keys; answers its id. */
    public synchronized int addNotification(String idUser, Map<String, String> fields) {
        return call(() -> {
            JSONObject n = new JSONObject();
            for (String k : new String[]{"id_asnaf", "title", "titlepicture", "detils", "farman", "detilspicture", "dastor", "picture"}) {
                n.put(k, fields.containsKey(k) ? fields.get(k) : "");
            }
            n.put("id", nextId++).put("to", idUser).put("date", now());
            notifications.add(n);
            readBy.put(n.getInt("id"), new HashSet<>());
            return n;
        }).optInt("id");
    }

    /** For tests: the latest app version notification.php offers; {base} in url becomes this server's address. */
    public synchronized void setUpdate(int version, String versionText, String text, String url) {
        update = call(() -> new JSONObject().put("version", version).put("version_text", versionText).put("text", text).put("url", url));
    }

    /** For tests: serves these bytes at base + path (any method); see lastParams. */
    public synchronized void putFile(String path, byte[] data) { files.put(strip(path), data); }

    /** For tests: the parameters of the last request to a path, or null. */
    public synchronized Map<String, String> lastParams(String path) { return lastParams.get(strip(path)); }

    /** For tests: the query string of the last request to this path ("" for none), or null. */
    public synchronized String lastQuery(String path) { return lastQuery.get(strip(path)); }

    /** For tests: a copy of the stored business (with adress, webservice, news arrays), or null. */
    public synchronized JSONObject business(int id) {
        JSONObject b = businesses.get(id);
        return b == null ? null : call(() -> new JSONObject(b.toString()));
    }

    /** For tests: a copy of the stored user with this mobile (as insert_user.php stored it), or null. */
    public synchronized JSONObject user(String mobail) {
        JSONObject u = userByMobile(mobile(mobail));
        return u == null ? null : call(() -> new JSONObject(u.toString()));
    }

    /** For tests: appends one address as insert_adress.php does (keys name, adress, zip, tel, lan, lon, ostan, shahr). */
    public synchronized void addAdress(int idAsnaf, Map<String, String> adress) {
        Map<String, String> p = new HashMap<>();
        p.put("id_asnaf", "" + idAsnaf);
        p.put("adress", new JSONArray().put(new JSONObject(adress)).toString());
        call(() -> insertAdress(p));
    }

    /** For tests: stores a comment as insert_comments.php does (the user must exist), dated at these epoch seconds. */
    public synchronized void addComment(int idUser, int idAsnaf, String text, int rating, long date) {
        Map<String, String> p = new HashMap<>();
        p.put("id_user", "" + idUser);
        p.put("id_asnaf", "" + idAsnaf);
        p.put("text", text);
        p.put("rating", "" + rating);
        JSONObject r = call(() -> insertComment(p));
        if (!r.optBoolean("result")) throw new IllegalArgumentException(r.optString("message"));
        call(() -> comments.get(comments.size() - 1).put("date", date));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            // The raw request target: "//fenrelor/…" would otherwise be read as a host name.
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = strip(URLDecoder.decode(target[0], "UTF-8"));
            Map<String, String> p = new HashMap<>();
            form(target.length > 1 ? target[1] : null, p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            synchronized (this) {
                lastParams.put(path, p);
                lastQuery.put(path, target.length > 1 ? target[1] : "");
                if (files.containsKey(path)) {
                    out = files.get(path);
                    type = path.endsWith(".json") || path.endsWith(".php") ? type : "application/octet-stream";
                } else if (path.matches("logo/\\d+\\.png") && logos.containsKey(Integer.parseInt(path.replaceAll("\\D", "")))) {
                    out = logos.get(Integer.parseInt(path.replaceAll("\\D", "")));
                    type = out.length > 1 && out[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
                } else {
                    JSONObject answer = route(path, p);
                    if (answer == null) {
                        status = 404;
                        answer = new JSONObject().put("result", false).put("error", "not found: " + path);
                    }
                    out = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"result\":false,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject route(String path, Map<String, String> p) throws Exception {
        if (path.equals("fenrelor/webservice/agahi.php")) return fenrelorAgahi(p);
        switch (path) {
            case "join.php": return join(p);
            case "Login.php": return login(p);
            case "check_user.php": return checkUser(p);
            case "insert_user.php": return insertUser(p);
            case "insert_asnaf.php": return insertAsnaf(p);
            case "insert_adress.php": return insertAdress(p);
            case "update_asnaf_img.php": return updateImg(p);
            case "asnaf_id.php": return asnafId(p);
            case "comments.php": return ok().put("comments", commentPage(num(p, "id"), num(p, "page"), num(p, "perpage")));
            case "insert_comments.php": return insertComment(p);
            case "notification.php": return notification(p);
            case "notification_get.php": return notificationGet(p);
            case "dastebandi.php": return ok().put("dastebandi", children(deepest(p)));
            case "agahi.php": return agahi(p);
            case "page_home.php": return pageHome(p);
            default: return null;
        }
    }

    // ---- users ----

    private JSONObject join(Map<String, String> p) throws JSONException {
        String m = mobile(p.get("mobail"));
        if (!m.matches("09\\d{9}")) return fail("message", "شماره موبایل نامعتبر است");
        int code = 1000 + random.nextInt(9000);
        codes.put(m, code);
        return ok().put("code", code).put("message", "کد تایید به شماره " + m + " پیامک شد").put("sender", SMS_SENDER);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = userByMobile(mobile(p.get("mobail")));
        if (u == null || !u.getString("password").equals(str(p, "password"))) {
            return fail("error", "شماره همراه یا رمز عبور اشتباه است");
        }
        JSONObject out = new JSONObject();
        for (String k : new String[]{"id", "username", "name", "codemail", "tel", "email", "mobail", "images"}) out.put(k, u.get(k));
        JSONObject b = businessOfUser(u.getInt("id"));
        out.put("idasnaf", b == null ? 0 : b.getInt("id"));
        return ok().put("user", new JSONArray().put(out));
    }

    private JSONObject checkUser(Map<String, String> p) throws JSONException {
        String name = str(p, "username");
        String[] err = usernameError(name, null);
        if (err == null) return ok().put("username", name);
        return fail("error", err[1]).put("username", name).put("code_error", Integer.parseInt(err[0]));
    }

    /** {code_error, text} for a username that cannot be taken (by a user or as a business's userasnaf), else null. */
    private String[] usernameError(String name, JSONObject except) {
        if (name.length() < 5) return new String[]{"5", "نام کاربری انتخابی باید بیشتر از 5 حرف باشد"};
        if (!name.matches("[A-Za-z0-9_.-]+")) return new String[]{"2", "نام کاربری فقط حروف انگلیسی، عدد، نقطه و خط تیره دارد"};
        List<JSONObject> all = new ArrayList<>(users.values());
        for (JSONObject b : businesses.values()) if (b != except) all.add(b);
        for (JSONObject o : all) {
            if (name.equalsIgnoreCase(o.optString(o.has("userasnaf") ? "userasnaf" : "username"))) {
                return new String[]{"3", "این نام کاربری قبلا انتخاب شده است"};
            }
        }
        return null;
    }

    private JSONObject insertUser(Map<String, String> p) throws JSONException {
        if (p.containsKey("jsonUP")) {
            JSONObject up = new JSONObject(p.get("jsonUP"));
            for (Iterator<String> it = up.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, up.optString(k));
            }
        }
        String m = mobile(p.get("mobail"));
        String error = null;
        JSONObject same = userByMobile(m);
        String[] nameError = usernameError(str(p, "username"), null);
        if (!m.matches("09\\d{9}")) error = "شماره موبایل نامعتبر است";
        else if (same != null) error = "این شماره همراه قبلا ثبت شده است";
        else if (nameError != null) error = nameError[1];
        else if (str(p, "password").length() < 5) error = "رمز عبور باید دست کم 5 حرف باشد";
        if (error != null) {
            return fail("error", error).put("message", error).put("iduser", same == null ? 0 : same.getInt("id"));
        }
        int id = nextId++;
        JSONObject u = new JSONObject().put("id", id).put("username", str(p, "username")).put("password", str(p, "password"))
                .put("name", str(p, "name")).put("codemail", str(p, "mailcode")).put("tel", str(p, "phone").replace(" ", ""))
                .put("email", str(p, "email")).put("mobail", m).put("images", "").put("date", now());
        for (String k : new String[]{"simserialnumber", "deviceid", "devicename", "gps_lat", "gps_lon"}) u.put(k, str(p, k));
        users.put(id, u);
        return ok().put("iduser", id);
    }

    // ---- businesses ----

    private static final String[] TEXT_FIELDS = {"name_tejari", "job", "website", "matn", "telegram", "instagram", "aparat", "userasnaf", "activity", "email"};

    private JSONObject newBusiness(Map<String, String> p) throws JSONException {
        int id = nextId++;
        JSONObject b = new JSONObject().put("id", id).put("id_user", num(p, "id_user"))
                .put("visit", num(p, "visit")).put("tick", num(p, "tick")).put("logo", "").put("date", now())
                .put("adress", new JSONArray()).put("webservice", new JSONArray()).put("news", new JSONArray());
        for (String k : TEXT_FIELDS) b.put(k, str(p, k).trim());
        for (String k : new String[]{"daste_1", "daste_2", "daste_3", "ostan", "shahr"}) b.put(k, num(p, k));
        String user = b.getString("userasnaf").toLowerCase();
        for (JSONObject seed : new JSONObject[]{seedWebservice, seedNews}) {
            JSONArray list = seed.optJSONArray(user);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject e = new JSONObject(list.getJSONObject(i).toString().replace("{base}", base()));
                b.getJSONArray(seed == seedNews ? "news" : "webservice").put(e);
            }
        }
        businesses.put(id, b);
        return b;
    }

    /**
     * Stores a new business (result true, idasnaf). A name already stored answers result false with
     * that business's name_tejari and idasnaf. A user has one business: a second post from its owner
     * saves the changes into it and answers the same way (the app then goes on to its addresses).
     * The addresses themselves arrive through insert_adress.php, so the "adress" text is not kept here.
     */
    private JSONObject insertAsnaf(Map<String, String> p) throws JSONException {
        String name = str(p, "name_tejari").trim();
        int idUser = num(p, "id_user");
        JSONObject own = businessOfUser(idUser);
        JSONObject same = null;
        for (JSONObject b : businesses.values()) if (b.getString("name_tejari").equals(name)) same = b;
        if (!users.containsKey(idUser)) return asnafFail("کاربر نامعتبر است، لطفا وارد حساب کاربری شوید");
        if (name.isEmpty()) return asnafFail("نام تجاری الزامی است");
        if (same != null && same != own) return asnafFail("این نام تجاری قبلا ثبت شده است");
        String user = str(p, "userasnaf").trim();
        String[] userError = user.isEmpty() ? null : usernameError(user, own);
        if (userError != null) return asnafFail(userError[1]);
        if (own == null) return ok().put("idasnaf", newBusiness(p).getInt("id"));
        for (String k : TEXT_FIELDS) if (p.containsKey(k)) own.put(k, str(p, k).trim());
        if (num(p, "daste_1") != 0) for (String k : new String[]{"daste_1", "daste_2", "daste_3"}) own.put(k, num(p, k));
        if (num(p, "ostan") != 0) own.put("ostan", num(p, "ostan")).put("shahr", num(p, "shahr"));
        return fail("error", "اطلاعات کسب و کار به روز شد").put("name_tejari", own.getString("name_tejari")).put("idasnaf", own.getInt("id"));
    }

    private JSONObject asnafFail(String error) throws JSONException {
        return fail("error", error).put("name_tejari", "").put("idasnaf", 0);
    }

    /** Appends the addresses sent as JSON text: [{date,name,adress,zip,tel,lan,lon,ostan,shahr}, …]. */
    private JSONObject insertAdress(Map<String, String> p) throws JSONException {
        JSONObject b = businesses.get(num(p, "id_asnaf"));
        if (b == null) return fail("error", "کسب و کار پیدا نشد");
        JSONArray sent;
        try {
            sent = new JSONArray(str(p, "adress").isEmpty() ? "[]" : str(p, "adress"));
        } catch (JSONException e) {
            return fail("error", "آدرس نامعتبر است");
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject a = sent.optJSONObject(i);
            if (a != null) b.getJSONArray("adress").put(a.put("id", nextId++).put("id_asnaf", b.getInt("id")));
        }
        return ok();
    }

    private JSONObject updateImg(Map<String, String> p) throws JSONException {
        int id = num(p, "id");
        JSONObject b = businesses.get(id);
        if (b == null) return asnafFail("کسب و کار پیدا نشد");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(str(p, "myFile"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) return asnafFail("تصویر دریافت نشد");
        logos.put(id, image);
        b.put("logo", "logo/" + id + ".png").put("logo_name", str(p, "name"));
        return ok().put("logo", b.getString("logo"));
    }

    private JSONObject asnafId(Map<String, String> p) throws JSONException {
        JSONObject b = null;
        if (p.containsKey("id")) b = businesses.get(num(p, "id"));
        else for (JSONObject o : businesses.values()) if (o.getString("userasnaf").equalsIgnoreCase(str(p, "username").trim())) b = o;
        if (b == null) return fail("error", "کسب و کار پیدا نشد").put("code_error", 3);
        // A visit is counted when someone other than the owner opens the profile (the edit form sends no id_user).
        if (p.containsKey("id_user") && num(p, "id_user") != b.getInt("id_user")) b.put("visit", b.getInt("visit") + 1);
        JSONObject a = new JSONObject(b.toString());
        a.remove("webservice");
        a.remove("news");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < b.getJSONArray("adress").length(); i++) {
            text.append(i == 0 ? "" : "\n").append(b.getJSONArray("adress").getJSONObject(i).optString("adress"));
        }
        a.put("adress", text.toString()).put("rating", rating(b.getInt("id")));
        return ok().put("asnaf", new JSONArray().put(a)).put("adress", b.getJSONArray("adress"))
                .put("webservice", b.getJSONArray("webservice")).put("comments", commentPage(b.getInt("id"), 1, 20))
                .put("news", b.getJSONArray("news"));
    }

    // ---- comments and notifications ----

    /** One comment per user and business, newest first; page counts from 1 (20 a page by default). */
    private JSONArray commentPage(int idAsnaf, int page, int perpage) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments) if (c.optInt("id_asnaf") == idAsnaf) list.add(0, c);
        return slice(list, Math.max(page, 1), perpage <= 0 ? 20 : perpage);
    }

    private int rating(int idAsnaf) {
        int sum = 0, n = 0;
        for (JSONObject c : comments) {
            if (c.optInt("id_asnaf") == idAsnaf) {
                sum += c.optInt("rating");
                n++;
            }
        }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    private JSONObject insertComment(Map<String, String> p) throws JSONException {
        int idUser = num(p, "id_user");
        JSONObject b = businesses.get(num(p, "id_asnaf"));
        String text = str(p, "text").trim();
        if (!users.containsKey(idUser)) return fail("message", "لطفا وارد حساب کاربری خود شوید");
        if (b == null) return fail("message", "کسب و کار پیدا نشد");
        if (text.isEmpty()) return fail("message", "متن نظر خالی است");
        int rating;
        try {
            rating = Math.max(0, Math.min(5, Math.round(Float.parseFloat(str(p, "rating")))));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        int idAsnaf = b.getInt("id");
        for (Iterator<JSONObject> it = comments.iterator(); it.hasNext(); ) {
            JSONObject c = it.next();
            if (c.getInt("id_user") == idUser && c.getInt("id_asnaf") == idAsnaf) it.remove();
        }
        comments.add(new JSONObject().put("id", nextId++).put("id_user", idUser).put("id_asnaf", idAsnaf)
                .put("text", text).put("date", now()).put("rating", rating));
        if (b.getInt("id_user") != 0 && b.getInt("id_user") != idUser) {
            Map<String, String> n = new HashMap<>();
            n.put("id_asnaf", "" + idAsnaf);
            n.put("farman", "" + idAsnaf);
            n.put("dastor", "1");
            n.put("title", "نظر جدید برای " + b.getString("name_tejari"));
            n.put("titlepicture", n.get("title"));
            n.put("detils", text);
            n.put("detilspicture", text);
            addNotification("" + b.getInt("id_user"), n);
        }
        return ok().put("message", "نظر شما ثبت شد");
    }

    /** The user's unread notifications, oldest first, and the latest version when it is newer than the one sent. */
    private JSONObject notification(Map<String, String> p) throws JSONException {
        String user = str(p, "id_user");
        JSONArray list = new JSONArray();
        for (JSONObject n : notifications) {
            Set<String> read = readBy.get(n.getInt("id"));
            if (!forUser(n, user) || read.contains(user)) continue;
            JSONObject o = new JSONObject(n.toString());
            o.remove("to");
            list.put(o.put("visit", read.size()).put("visited", 0));
        }
        JSONArray up = new JSONArray();
        if (update.getInt("version") > num(p, "version")) {
            up.put(new JSONObject(update.toString().replace("{base}", base())));
        }
        return ok().put("notification", list).put("update", up);
    }

    private JSONObject notificationGet(Map<String, String> p) throws JSONException {
        String user = str(p, "id_user");
        for (JSONObject n : notifications) {
            if (n.getInt("id") == num(p, "id") && forUser(n, user)) {
                readBy.get(n.getInt("id")).add(user);
                return ok();
            }
        }
        return fail("error", "اعلان پیدا نشد");
    }

    private static boolean forUser(JSONObject n, String user) {
        return n.optString("to").equals("*") || n.optString("to").equals(user);
    }

    // ---- categories, lists and home ----

    private int deepest(Map<String, String> p) {
        return num(p, "daste3") != 0 ? num(p, "daste3") : num(p, "daste2") != 0 ? num(p, "daste2") : num(p, "daste1");
    }

    private JSONArray children(int parent) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories) {
            if (c.getInt("parent") == parent) out.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")));
        }
        return out;
    }

    private String categoryName(JSONObject b) {
        int id = b.optInt("daste_3") != 0 ? b.optInt("daste_3") : b.optInt("daste_2") != 0 ? b.optInt("daste_2") : b.optInt("daste_1");
        for (JSONObject c : categories) if (c.optInt("id") == id) return c.optString("name");
        return "";
    }

    /** Stored businesses, newest first, in the given province/city (0: any) and category path (0: any). */
    private List<JSONObject> filter(int ostan, int city, int d1, int d2, int d3) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : businesses.values()) {
            if ((ostan == 0 || b.optInt("ostan") == ostan) && (city == 0 || b.optInt("shahr") == city)
                    && (d1 == 0 || b.optInt("daste_1") == d1) && (d2 == 0 || b.optInt("daste_2") == d2)
                    && (d3 == 0 || b.optInt("daste_3") == d3)) {
                out.add(0, b);
            }
        }
        return out;
    }

    /** Ads: the businesses of the list that have a logo, adress_pic the logo's full URL. */
    private JSONArray ads(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : list) {
            if (!b.getString("logo").isEmpty() && out.length() < PAGE) {
                out.put(new JSONObject().put("id", b.getInt("id")).put("adress_pic", base() + b.getString("logo")));
            }
        }
        return out;
    }

    private JSONObject agahi(Map<String, String> p) throws JSONException {
        List<JSONObject> list = filter(num(p, "ostan"), num(p, "city"), num(p, "daste1"), num(p, "daste2"), num(p, "daste3"));
        JSONArray page = slice(list, Math.max(num(p, "page"), 1), PAGE);
        JSONArray asnaf = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject b = page.getJSONObject(i);
            asnaf.put(new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name_tejari")).put("job", b.getString("job"))
                    .put("rating", rating(b.getInt("id"))).put("visit", b.getInt("visit")).put("daste", categoryName(b))
                    .put("logo", b.getString("logo")));
        }
        return ok().put("dastebandi", children(deepest(p))).put("asnaf", asnaf).put("agahi", ads(list));
    }

    private JSONObject pageHome(Map<String, String> p) throws JSONException {
        List<JSONObject> list = filter(num(p, "ostan"), num(p, "city"), 0, 0, 0);
        List<JSONObject> visited = new ArrayList<>(list), rated = new ArrayList<>(list);
        Collections.sort(visited, Comparator.comparingInt((JSONObject b) -> -b.optInt("visit")));
        Collections.sort(rated, Comparator.comparingInt((JSONObject b) -> -rating(b.optInt("id"))));
        return ok().put("tazevorod", items(list)).put("bazdid", items(visited)).put("rating", items(rated)).put("agahi", ads(list));
    }

    private JSONArray items(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : list.subList(0, Math.min(PAGE, list.size()))) {
            out.put(new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name_tejari")).put("logo", b.getString("logo")));
        }
        return out;
    }

    /** …/fenrelor/webservice/agahi.php: the stored businesses (filtered by Ctiy and daste1..3 when nonzero) and their categories. */
    private JSONObject fenrelorAgahi(Map<String, String> p) throws JSONException {
        JSONArray asnaf = new JSONArray(), daste = new JSONArray();
        Set<String> names = new HashSet<>();
        for (JSONObject b : filter(0, num(p, "Ctiy"), num(p, "daste1"), num(p, "daste2"), num(p, "daste3"))) {
            String category = categoryName(b);
            asnaf.put(new JSONObject().put("id", b.getInt("id")).put("name_tejari", b.getString("name_tejari"))
                    .put("matn", b.getString("matn")).put("rating", rating(b.getInt("id"))).put("visit", b.getInt("visit"))
                    .put("daste_2", category).put("logo", b.getString("logo").isEmpty() ? "" : base() + b.getString("logo")));
            if (!category.isEmpty() && names.add(category)) daste.put(new JSONObject().put("daste_2", category));
        }
        return ok().put("asnaf", asnaf).put("dastebandi", daste);
    }

    // ---- helpers ----

    private JSONObject userByMobile(String m) {
        for (JSONObject u : users.values()) if (u.optString("mobail").equals(m)) return u;
        return null;
    }

    private JSONObject businessOfUser(int idUser) {
        if (idUser == 0) return null;
        for (JSONObject b : businesses.values()) if (b.optInt("id_user") == idUser) return b;
        return null;
    }

    private static JSONArray slice(List<JSONObject> list, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) out.put(list.get(i));
        return out;
    }

    private static JSONObject ok() throws JSONException { return new JSONObject().put("result", true); }

    private static JSONObject fail(String key, String text) throws JSONException {
        return new JSONObject().put("result", false).put(key, text);
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static String mobile(String m) { return m == null ? "" : m.replaceAll("[\\s-]", ""); }

    private static String str(Map<String, String> p, String k) { return p.get(k) == null ? "" : p.get(k); }

    private static int num(Map<String, String> p, String k) {
        try {
            return (int) Double.parseDouble(str(p, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String strip(String path) { return path.replaceAll("^/+", ""); }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> toMap(JSONObject o) {
        Map<String, String> m = new HashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, o.optString(k));
        }
        return m;
    }

    private interface Json { JSONObject get() throws JSONException; }

    private static JSONObject call(Json f) {
        try {
            return f.get();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

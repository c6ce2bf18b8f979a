// Stand-in for the library server's services behind the data API: request routing, the account
// service, per-user stores (subscriptions, favourites, comments, praise, sign-in, history, saved
// searches, key/value data), downloads and rights, money (orders stay unpaid), files and pages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import stubs.server.LibraryServer.Reply;
import stubs.server.LibraryServer.Req;

/**
 * Answers each request from memory: accounts, tokens, SMS codes, per-user lists, orders and
 * download tickets live only in this object's maps, with the users copied from the seed at
 * construction, so all of it is gone when the process ends. Documents, pages, fonts and the update
 * package are made or picked on the fly rather than read from stored files, and no route marks a
 * recharge order paid.
 */
class Cloud {
    /** Key of the DES used by the password change screen, and of the XOR of the password grant. */
    static final String DES_KEY = System.getProperty("library.server.desKey", "YOUR_DES_KEY_PLACEHOLDER");
    static final String XOR_KEY = System.getProperty("library.server.encryptKey", "YOUR_ENCRYPT_KEY_PLACEHOLDER");

    final QueryEngine db;
    final JsonObject seed;
    final Properties addr;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    final Map<String, String> files = new ConcurrentHashMap<>();
    int nextId = 1;

    Cloud(QueryEngine db, JsonObject seed, Properties addr) {
        this.db = db;
        this.seed = seed;
        this.addr = addr;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject().deepCopy();
            users.put(o.get("username").getAsString().toLowerCase(Locale.ROOT), o);
        }
        account();
        subscriptions();
        personal();
        rights();
        organisation();
        system();
    }

    // ------------------------------------------------------------------------ routing

    Reply route(Req r) {
        String p = r.path;
        host.set(r.headers.get("host"));
        db.base.set(base());
        if (p.startsWith("/api/data/"))
            return Reply.json(db.dataGets(p.substring(10), r.p("fields"), r.p("query"), r.p("group"),
                    r.p("order"), r.i("start", 0), r.i("length", 20)));
        if (p.startsWith("/api/similar/")) {
            String[] s = p.substring(13).split("/");
            return Reply.json(db.similar(s[0], s.length > 1 ? s[1] : "", r.p("fields"), r.i("start", 0), r.i("length", 10)));
        }
        if (p.startsWith("/api/relation/"))
            return Reply.json(db.relation(p.substring(14).split("/")[0], r.p("fields"), r.i("start", 0), r.i("length", 10)));
        if (p.startsWith("/rdf/data/")) return Reply.json(rdf(p.substring(10), r));
        if (p.equalsIgnoreCase(path("URL_OAUTH_TOKEN"))) return Reply.json(oauth(r));
        if (p.equals("/mdlmngr") || p.equals("/mdlmngr/")) return Reply.json(ok());
        if (p.startsWith("/mdlmngr/")) {
            Function<Req, Object> h = routes.get(p.substring(8).toLowerCase(Locale.ROOT));
            if (h == null) return Reply.notFound();
            Object o = h.apply(r);
            return o instanceof Reply ? (Reply) o : Reply.json(o);
        }
        if (p.startsWith("/static/img/")) return new Reply(200, "image/png", Docs.png(p));
        if (p.startsWith("/static/pdf/")) {
            QueryEngine.Rec rec = db.byId(p.substring(12).replaceAll("\\.pdf$", ""));
            // The PDF is built from the record's Title and ABSTRACT on each request; no stored
            // file is read.
            return rec == null ? Reply.notFound() : new Reply(200, "application/pdf", Docs.pdf(rec.get("Title"), rec.get("ABSTRACT")));
        }
        if (p.startsWith("/static/fonts/")) return font(p.substring(14));
        if (p.equals("/static/update.xml")) return Reply.text("text/xml", updateXml());
        if (p.startsWith("/files/")) return file(p.substring(7));
        if (p.startsWith("/web/") || p.equals("/")) return Reply.text("text/html", page(p, r));
        if (p.equals("/sug/su.ashx")) return Reply.text("text/plain", "var sug = " + LibraryServer.GSON.toJson(suggest(r.p("kw"))));
        if (p.equals("/qr/info")) return Reply.json(qrInfo(r));
        if (p.startsWith("/resource/api/Exchanges/CheckOrderStatus/")) return Reply.json(orderStatus(p.substring(p.lastIndexOf('/') + 1)));
        return Reply.notFound();
    }

    String path(String key) {
        return addr.getProperty(key, "");
    }

    /** This server's base URL as the client reached it (its Host header), for links in replies. */
    final ThreadLocal<String> host = new ThreadLocal<>();

    String base() {
        String h = host.get();
        return "http://" + (h == null || h.isEmpty() ? LibraryServer.address() : h);
    }

    void on(String path, Function<Req, Object> h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** A ServerAddr-keyed endpoint under the cloud root. */
    void onKey(String key, Function<Req, Object> h) {
        on(path(key).replaceFirst("^/mdlmngr", "").replaceAll("\\?.*$", ""), h);
    }

    // ------------------------------------------------------------------------ JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], LibraryServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject ok() {
        return obj("result", true);
    }

    static JsonObject fail(String message) {
        return obj("result", false, "message", message);
    }

    static JsonObject fail(int code, String message) {
        return obj("result", false, "errorcode", code, "message", message);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static double money(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    synchronized int newId() {
        return nextId++;
    }

    /** The user a request's usertoken (or username) names, or null. */
    JsonObject user(Req r) {
        String name = tokens.get(r.p("usertoken"));
        if (name == null && r.headers.containsKey("usertoken")) name = tokens.get(r.headers.get("usertoken"));
        return name == null ? null : users.get(name);
    }

    List<JsonObject> list(JsonObject user, String kind) {
        return lists.computeIfAbsent(s(user, "username").toLowerCase(Locale.ROOT) + "|" + kind,
                k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The items of every user for a kind (public counts: praise, comments, subscribers). */
    List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : lists.entrySet())
            if (e.getKey().endsWith("|" + kind)) synchronized (e.getValue()) { out.addAll(e.getValue()); }
        return out;
    }

    static List<JsonObject> page(List<JsonObject> items, Req r) {
        int start = Math.max(r.i("start", 1), 1), length = r.i("length", Integer.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (int i = start - 1; i < items.size() && out.size() < length; i++) out.add(items.get(i));
        return out;
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    static boolean inIds(JsonObject item, String ids) {
        for (String id : ids.split(",")) if (id.trim().equals(s(item, "id"))) return true;
        return false;
    }

    /** The XKCLS row of a subject / meeting / project category code, or null. */
    QueryEngine.Rec category(String code) {
        for (QueryEngine.Rec rec : db.rowsOf("XKCLS")) if (rec.get("CODE").equalsIgnoreCase(code)) return rec;
        return null;
    }

    /** Name of a subject / meeting / project category code, from the XKCLS table. */
    String codeName(String code) {
        QueryEngine.Rec cat = category(code);
        return cat == null ? code : cat.get("NAME");
    }

    /** Number of records of a subject category, as the XKCLS table counts them. */
    String subjectCount(String code) {
        QueryEngine.Rec cat = category(code);
        return cat == null ? "0" : cat.get("ALLCOUNT");
    }

    // ------------------------------------------------------------------------ account service

    /** Finds a user by name, phone or e-mail. */
    JsonObject findUser(String name) {
        if (name == null || name.isEmpty()) return null;
        JsonObject u = users.get(name.toLowerCase(Locale.ROOT));
        if (u != null) return u;
        for (JsonObject o : users.values())
            if (name.equals(s(o, "mobile")) || name.equalsIgnoreCase(s(o, "email"))) return o;
        return null;
    }

    /** Plain text, or Base64 of the XOR with the client's key (as MyCnkiAccount.Encrypt makes). */
    static boolean passwordMatches(JsonObject u, String given) {
        String pwd = s(u, "password");
        if (pwd.equals(given)) return true;
        try {
            byte[] b = Base64.getMimeDecoder().decode(given);
            byte[] k = XOR_KEY.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; k.length > 0 && i < b.length; i++) b[i] ^= k[i % k.length];
            return pwd.equals(new String(b, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** CommonUtils.DESEncrypt undone: DES/ECB/PKCS5 with the first 8 key bytes, Base64. */
    static String desDecrypt(String s) {
        try {
            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    String issueToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(u, "username").toLowerCase(Locale.ROOT));
        return t;
    }

    JsonObject loginReply(JsonObject u) {
        return obj("result", true, "usertoken", issueToken(u), "username", s(u, "username"));
    }

    JsonObject oauth(Req r) {
        String grant = r.p("grant_type");
        if (grant.equals("password")) {
            JsonObject u = findUser(r.p("username"));
            if (u == null || !passwordMatches(u, r.p("password")))
                return obj("error", "invalid_grant", "error_description", "wrong user name or password", "errorcode", -1003);
            String t = issueToken(u);
            // The reply gives a lifetime of 7200 seconds, yet the token is kept with no time and
            // stays valid until /users/logout removes it, where an OAuth server stops accepting a
            // token once its lifetime is over.
            return obj("access_token", t, "token_type", "bearer", "expires_in", 7200, "usertoken", t, "username", s(u, "username"));
        }
        if (grant.equals("client_credentials") && !r.p("client_id").isEmpty())
            return obj("access_token", UUID.randomUUID().toString().replace("-", ""), "token_type", "bearer", "expires_in", 7200);
        return obj("error", "unsupported_grant_type");
    }

    String newSmsCode(String phone) {
        // A six-digit code, zero-padded (42 gives 000042), stored per phone, so a second request
        // for the same phone replaces the first code.
        String code = String.format(Locale.ROOT, "%06d", new Random().nextInt(1000000));
        smsCodes.put(phone, code);
        // The code is only printed to this server's console, not sent to the phone as a text
        // message, so whoever tests reads it there.
        System.out.println("[library-server] SMS code for " + phone + ": " + code);
        return code;
    }

    boolean smsOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    JsonObject newUser(String name, String password) {
        JsonObject u = obj("username", name, "password", password, "email", "", "mobile", "", "name", "",
                "sex", "", "birthday", "", "major", "", "unitname", "", "balance", "0.00", "ticket", "0.00");
        users.put(name.toLowerCase(Locale.ROOT), u);
        return u;
    }

    void account() {
        Function<Req, Object> login = r -> {
            String token = r.p("access_token");
            if (tokens.containsKey(token)) return loginReply(users.get(tokens.get(token)));
            JsonObject u = findUser(r.p("username"));
            // -1003: the code the app shows as a wrong user name or password
            if (u == null || !passwordMatches(u, r.p("password"))) return fail(-1003, "wrong user name or password");
            return loginReply(u);
        };
        onKey("login", login);
        on("/users/logout", r -> {
            tokens.remove(r.p("usertoken"));
            return ok();
        });
        on("/users/chkusername", r -> r.p("username").isEmpty() ? fail("empty user name")
                : obj("result", true, "existuser", findUser(r.p("username")) != null));
        on("/users/register", r -> {
            String name = r.p("username");
            if (name.isEmpty() || r.p("password").isEmpty()) return fail("user name and password are required");
            if (findUser(name) != null) return fail("user name exists");
            newUser(name, r.p("password")).addProperty("email", r.p("email"));
            return obj("result", true, "message", "registered");
        });
        on("/users/getcode", r -> {
            if (r.p("phonenum").isEmpty()) return fail("no phone number");
            newSmsCode(r.p("phonenum"));
            return ok();
        });
        on("/users/phoneuserreg", r -> {
            String phone = r.p("phonenum");
            if (!smsOk(phone, r.p("code"))) return fail(-5010, "wrong verification code");
            if (findUser(phone) != null) return fail(-5011, "phone number already registered");
            newUser(phone, r.p("password")).addProperty("mobile", phone);
            smsCodes.remove(phone);
            return obj("result", true, "message", "registered", "username", phone);
        });
        on("/users/getbindcode", r -> {
            if (user(r) == null) return fail(-5023, "not logged in");
            newSmsCode(r.p("phonenum"));
            return ok();
        });
        on("/users/bindphone", r -> {
            JsonObject u = user(r);
            if (u == null) return fail(-5023, "not logged in");
            if (!smsOk(r.p("phonenum"), r.p("code"))) return fail(-5010, "wrong verification code");
            u.addProperty("mobile", r.p("phonenum"));
            return obj("result", true, "message", "bound");
        });
        on("/users/usermobile", r -> {
            JsonObject u = user(r);
            return u == null ? fail(-5023, "not logged in") : obj("result", true, "mobile", s(u, "mobile"));
        });
        on("/users/changepassword", r -> {
            JsonObject u = user(r);
            if (u == null) return fail(-5023, "not logged in");
            if (!s(u, "password").equals(desDecrypt(r.p("oldpassword")))) return fail(-5002, "wrong old password");
            u.addProperty("password", desDecrypt(r.p("newpassword")));
            return obj("result", true, "errorcode", 0, "message", "changed");
        });
        onKey("USER_INFO", r -> {
            JsonObject u = user(r);
            if (u == null) return fail(-5023, "not logged in");
            JsonObject o = ok();
            for (String k : new String[]{"name", "sex", "birthday", "mobile", "email", "major", "unitname"}) o.addProperty(k, s(u, k));
            o.addProperty("username", s(u, "username"));
            return o;
        });
        onKey("UPDATE_USER_INFO", r -> {
            JsonObject u = user(r);
            if (u == null) return fail(-5023, "not logged in");
            // the phone is not taken (the profile sends it masked): it changes only by /users/bindphone
            for (String k : new String[]{"name", "sex", "birthday", "email", "major", "unitname"})
                if (r.obj().has(k) || r.form.containsKey(k)) u.addProperty(k, r.p(k));
            if (!r.p("realname").isEmpty()) u.addProperty("name", r.p("realname"));
            return ok();
        });
        // Third-party accounts: a (thirdname, thirduserid) pair is linked to one user.
        onKey("THIRDDIRCTLOGIN", r -> {
            JsonObject u = thirdUser(r.p("thirdname"), r.p("thirduserid"));
            return u == null ? fail(-5030, "third-party account not bound") : loginReply(u);
        });
        onKey("THIRDBIND", r -> {
            JsonObject u = findUser(r.p("username"));
            if (u == null || !passwordMatches(u, r.p("password"))) return fail(-1003, "wrong user name or password");
            u.addProperty("third_" + r.p("thirdname") + "_" + r.p("thirduserid"), "1");
            return loginReply(u);
        });
        onKey("THIRDLOGIN", r -> {
            if (r.p("thirduserid").isEmpty()) return fail("no third-party id");
            JsonObject u = thirdUser(r.p("thirdname"), r.p("thirduserid"));
            if (u == null) {
                u = newUser(r.p("thirdname") + "_" + r.p("thirduserid"), UUID.randomUUID().toString());
                u.addProperty("third_" + r.p("thirdname") + "_" + r.p("thirduserid"), "1");
            }
            return loginReply(u);
        });
        on("/users/userdevice", r -> {
            JsonObject u = user(r);
            if (u == null) return fail(-5023, "not logged in");
            u.addProperty("devicetoken", r.p("devicetoken"));
            return ok();
        });
    }

    JsonObject thirdUser(String thirdname, String id) {
        for (JsonObject u : users.values()) if (u.has("third_" + thirdname + "_" + id)) return u;
        return null;
    }

    // ------------------------------------------------------------------------ subscriptions

    /**
     * One generic per-user collection: items keyed by keyField; "add" stores the body's fields,
     * "check" answers whether the key is there, "cancel" drops by ids or keys.
     */
    void subscriptions() {
        // journals and other publications
        on("/publication/getattentions", r -> withUser(r, u -> obj("result", true, "data", arr(page(list(u, "publication"), r)))));
        on("/publication/checkattention", r -> withUser(r, u -> {
            JsonObject it = find(list(u, "publication"), "ationid", r.p("ationid"));
            return obj("result", true, "isexist", it != null, "id", it == null ? -1 : it.get("id").getAsInt());
        }));
        on("/publication/addattention", r -> withUser(r, u -> {
            JsonObject it = add(u, "publication", "ationid", r, "title", "author", "type");
            return obj("result", true, "id", it.get("id").getAsInt());
        }));
        on("/publication/cancelattention", r -> withUser(r, u -> cancelIds(list(u, "publication"), r.p("ids"))));
        on("/publication/getattentioncount", r -> withUser(r, u -> obj("result", true, "data", list(u, "publication").size())));
        // fast news and subject categories, keyed by code
        for (String kind : new String[]{"kuaibao", "zjcls"}) {
            on("/" + kind + "/gets", r -> withUser(r, u -> obj("result", true, "data", arr(list(u, kind)))));
            on("/" + kind + "/add", r -> withUser(r, u -> {
                for (String code : r.p("code").split(",")) {
                    if (code.isEmpty() || find(list(u, kind), "sortcode", code) != null) continue;
                    list(u, kind).add(obj("id", newId(), "name", codeName(code), "sortcode", code, "time", now()));
                }
                return ok();
            }));
            on("/" + kind + "/cancel", r -> withUser(r, u -> {
                for (String code : r.p("code").split(","))
                    list(u, kind).removeIf(it -> s(it, "sortcode").equals(code.trim()));
                return ok();
            }));
            on("/" + kind + "/chkation", r -> withUser(r, u -> {
                JsonArray data = new JsonArray();
                data.add(obj("val", find(list(u, kind), "sortcode", r.p("code")) != null ? "1" : "0"));
                return obj("result", true, "data", data);
            }));
        }
        on("/zjcls/hot", r -> {
            Map<String, Integer> count = new LinkedHashMap<>();
            for (QueryEngine.Rec rec : db.rowsOf("XKCLS"))
                if (rec.get("PARENTCODE").isEmpty()) count.put(rec.get("CODE"), 0);
            for (JsonObject it : all("zjcls")) count.merge(s(it, "sortcode"), 1, Integer::sum);
            List<Map.Entry<String, Integer>> es = new ArrayList<>(count.entrySet());
            es.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> e : es)
                data.add(obj("code", e.getKey(), "name", codeName(e.getKey()), "count", subjectCount(e.getKey())));
            return obj("result", true, "data", data);
        });
        on("/zjcls/recommend", r -> withUser(r, u -> {
            JsonArray data = new JsonArray();
            List<QueryEngine.Rec> cats = new ArrayList<>(db.rowsOf("XKCLS"));
            QueryEngine.sort(cats, "UPDATECOUNT desc");
            for (QueryEngine.Rec rec : cats)
                if (find(list(u, "zjcls"), "sortcode", rec.get("CODE")) == null && data.size() < 3)
                    data.add(obj("name", rec.get("NAME"), "code", rec.get("CODE")));
            return obj("result", true, "data", data);
        }));
        // meeting and project categories, keyed by sortcode; add answers the id without "data"
        for (String kind : new String[]{"meeting", "project"}) {
            on("/" + kind + "/gets", r -> withUser(r, u -> {
                List<JsonObject> items = new ArrayList<>(list(u, kind));
                if (!r.p("code").isEmpty()) items.removeIf(it -> !s(it, "sortcode").equals(r.p("code")));
                return obj("result", true, "data", arr(items));
            }));
            on("/" + kind + "/add", r -> withUser(r, u -> {
                JsonObject it = find(list(u, kind), "sortcode", r.p("sortcode"));
                if (it == null) {
                    it = obj("id", newId(), "sortcode", r.p("sortcode"), "name", codeName(r.p("sortcode")), "time", now());
                    list(u, kind).add(it);
                }
                return obj("result", true, "id", it.get("id").getAsInt());
            }));
            on("/" + kind + "/cancel", r -> withUser(r, u -> cancelIds(list(u, kind), r.p("ids"))));
        }
        // hot topics: the public list comes from the seed, subscriptions per user
        on("/hotspot/gets", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("hotspots")) {
                JsonObject h = e.getAsJsonObject();
                if (!r.p("code").isEmpty() && !s(h, "sortcode").startsWith(r.p("code"))) continue;
                JsonObject o = h.deepCopy();
                o.addProperty("subscribecount", all("hotspot").stream().filter(it -> s(it, "spotid").equals(s(h, "spotid"))).count());
                data.add(o);
            }
            return obj("result", true, "count", data.size(), "data", data);
        });
        on("/hotspot/myhotspot", r -> withUser(r, u -> obj("result", true, "count", list(u, "hotspot").size(), "data", arr(list(u, "hotspot")))));
        on("/hotspot/check", r -> withUser(r, u -> obj("result", true, "status", find(list(u, "hotspot"), "spotid", r.p("spotid")) != null ? 1 : 0)));
        on("/hotspot/add", r -> withUser(r, u -> {
            JsonObject h = null;
            for (JsonElement e : seed.getAsJsonArray("hotspots"))
                if (s(e.getAsJsonObject(), "spotid").equals(r.p("spotid"))) h = e.getAsJsonObject().deepCopy();
            if (h == null) return fail("no such hot topic");
            if (find(list(u, "hotspot"), "spotid", r.p("spotid")) == null) {
                h.addProperty("id", newId());
                h.addProperty("time", now());
                list(u, "hotspot").add(h);
            }
            return ok();
        }));
        on("/hotspot/cancel", r -> withUser(r, u -> {
            for (String id : r.p("spotid").split(",")) list(u, "hotspot").removeIf(it -> s(it, "spotid").equals(id.trim()));
            return ok();
        }));
        // authors
        on("/scholar/gets", r -> withUser(r, u -> obj("result", true, "data", arr(list(u, "scholar")))));
        on("/scholar/add", r -> withUser(r, u -> {
            if (r.p("code").isEmpty()) return fail("no author code");
            if (find(list(u, "scholar"), "code", r.p("code")) == null) {
                JsonObject it = r.obj().deepCopy();
                it.remove("usertoken");
                it.addProperty("id", newId());
                it.addProperty("time", now());
                list(u, "scholar").add(it);
            }
            return obj("result", "true");
        }));
        on("/scholar/cancel", r -> withUser(r, u -> {
            for (String c : r.p("code").split(",")) list(u, "scholar").removeIf(it -> s(it, "code").equals(c.trim()));
            return ok();
        }));
        on("/scholar/check", r -> withUser(r, u -> obj("result", true, "status", find(list(u, "scholar"), "code", r.p("code")) != null ? 1 : 0)));
        // saved advanced searches
        on("/seaformal/gets", r -> withUser(r, u -> obj("result", true, "count", list(u, "seaformal").size(), "data", arr(list(u, "seaformal")))));
        on("/seaformal/add", r -> withUser(r, u -> {
            JsonObject it = obj("id", newId(), "formal", r.p("formal"), "time", now());
            it.add("content", content(r));
            list(u, "seaformal").add(it);
            return obj("result", true, "id", it.get("id").getAsInt(), "time", s(it, "time"));
        }));
        on("/seaformal/update", r -> withUser(r, u -> {
            JsonObject it = find(list(u, "seaformal"), "id", r.p("id"));
            if (it == null) return fail("no such search");
            if (!r.p("formal").isEmpty()) it.addProperty("formal", r.p("formal"));
            if (r.obj().has("content")) it.add("content", content(r));
            it.addProperty("time", now());
            return ok();
        }));
        on("/seaformal/cancel", r -> withUser(r, u -> {
            JsonObject o = cancelIds(list(u, "seaformal"), r.p("id"));
            if (o.get("result").getAsBoolean()) o.addProperty("message", "deleted");
            return o;
        }));
    }

    static JsonElement content(Req r) {
        JsonElement c = r.obj().get("content");
        if (c != null && c.isJsonPrimitive()) {
            try {
                return new JsonParser().parse(c.getAsString());
            } catch (RuntimeException e) {
                return c;
            }
        }
        return c == null ? new JsonObject() : c;
    }

    Object withUser(Req r, Function<JsonObject, Object> f) {
        JsonObject u = user(r);
        return u == null ? fail(-5023, "not logged in") : f.apply(u);
    }

    static JsonObject find(List<JsonObject> items, String key, String value) {
        synchronized (items) {
            for (JsonObject it : items) if (s(it, key).equalsIgnoreCase(value)) return it;
        }
        return null;
    }

    JsonObject add(JsonObject u, String kind, String key, Req r, String... extra) {
        JsonObject it = find(list(u, kind), key, r.p(key));
        if (it != null) return it;
        it = obj("id", newId(), key, r.p(key), "time", now());
        for (String k : extra) it.addProperty(k, r.p(k));
        list(u, kind).add(it);
        return it;
    }

    static JsonObject cancelIds(List<JsonObject> items, String ids) {
        boolean removed = items.removeIf(it -> inIds(it, ids));
        return removed ? ok() : fail("nothing to cancel");
    }

    // ------------------------------------------------------------------------ personal stores

    void personal() {
        // favourites
        onKey("URL_COLLECTED", r -> withUser(r, u -> {
            boolean has = list(u, "collection").stream().anyMatch(it -> s(it, "odatatype").equalsIgnoreCase(r.p("odatatype")) && s(it, "fileid").equalsIgnoreCase(r.p("fileid")));
            return obj("result", true, "status", has ? 1 : 0, "message", has ? "collected" : "not collected");
        }));
        onKey("URL_ADD_COLLECTION", r -> withUser(r, u -> {
            if (list(u, "collection").stream().anyMatch(it -> s(it, "odatatype").equalsIgnoreCase(r.p("odatatype")) && s(it, "fileid").equalsIgnoreCase(r.p("fileid"))))
                return fail("already collected");
            JsonObject it = obj("id", newId(), "time", now());
            for (String k : new String[]{"odatatype", "fileid", "title", "author", "source"}) it.addProperty(k, r.p(k));
            list(u, "collection").add(0, it);
            return obj("result", true, "message", "collected");
        }));
        onKey("URL_CANCEL_COLLECTION", r -> withUser(r, u -> cancelIds(list(u, "collection"), r.p("id"))));
        onKey("URL_COLLECTION_COUNT", r -> withUser(r, u -> obj("result", true, "count", String.valueOf(list(u, "collection").size()))));
        onKey("URL_COLLECTION", r -> withUser(r, u -> {
            List<JsonObject> p = page(list(u, "collection"), r);
            return obj("result", true, "count", String.valueOf(p.size()), "data", arr(p));
        }));
        // comments: one public list, each comment owned by a user
        on("/comment/add", r -> withUser(r, u -> {
            if (r.p("content").trim().isEmpty()) return fail("empty comment");
            JsonObject it = obj("id", newId(), "username", s(u, "username"), "content", r.p("content"),
                    "score", r.i("score", 5), "time", now(), "typeid", r.p("typeid"), "fileid", r.p("fileid"),
                    "title", r.p("title"), "tablename", "comment_" + r.p("typeid").toLowerCase(Locale.ROOT));
            list(u, "comment").add(0, it);
            return ok();
        }));
        on("/comment/get", r -> {
            List<JsonObject> items = itemComments(r.p("typeid"), r.p("fileid"));
            return obj("result", true, "count", items.size(), "data", arr(page(items, r)));
        });
        on("/comment/count", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject q : bodyItems(r)) data.add(itemComments(s(q, "typeid"), s(q, "fileid")).size());
            return obj("result", true, "data", data);
        });
        on("/comment/usercomment", r -> withUser(r, u -> obj("result", true, "data", arr(page(list(u, "comment"), r)))));
        on("/comment/ucomcount", r -> withUser(r, u -> obj("result", true, "count", list(u, "comment").size())));
        on("/comment/del", r -> withUser(r, u -> cancelIds(list(u, "comment"), r.p("id"))));
        on("/comment/delusercomment", r -> withUser(r, u -> {
            JsonElement a = r.obj().get("array");
            StringBuilder ids = new StringBuilder();
            if (a != null && a.isJsonArray())
                for (JsonElement e : a.getAsJsonArray())
                    for (String k : e.getAsJsonObject().keySet()) ids.append(k).append(',');
            return cancelIds(list(u, "comment"), ids.toString());
        }));
        // Answers success and ignores every field of the request: no stored comment is changed.
        on("/comment/update", r -> withUser(r, u -> ok()));
        on("/comment/isshow", r -> {
            JsonArray a = new JsonArray();
            QueryEngine.Rec rec = db.byId(r.p("fileid"));
            if (rec != null) a.add(obj("iscompleted", "1", "fileid", rec.id(), "filename", rec.get("FileName"), "filesize", rec.get("FileSize")));
            return a;
        });
        // praise
        on("/comment/praisecount", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject q : bodyItems(r)) data.add(praises(s(q, "typeid"), s(q, "fileid")));
            return obj("result", true, "data", data);
        });
        on("/comment/haspraised", r -> withUser(r, u -> obj("result", true, "isexist", hasPraised(u, r))));
        on("/comment/praise", r -> withUser(r, u -> {
            if (!hasPraised(u, r))
                list(u, "praise").add(0, obj("id", newId(), "typeid", r.p("typeid"), "fileid", r.p("fileid"), "title", r.p("title"), "time", now()));
            return obj("result", true, "count", praises(r.p("typeid"), r.p("fileid")));
        }));
        on("/comment/userpraise", r -> withUser(r, u -> obj("result", true, "data", arr(page(list(u, "praise"), r)))));
        on("/comment/cancelpraise", r -> withUser(r, u -> {
            boolean removed = list(u, "praise").removeIf(it -> s(it, "typeid").equalsIgnoreCase(r.p("typeid")) && s(it, "fileid").equalsIgnoreCase(r.p("fileid")));
            return removed ? ok() : fail("not praised");
        }));
        // daily sign-in: one entry per day; scount = days in a row up to today
        onKey("URL_GRTSIGN", r -> withUser(r, u -> signState(u)));
        onKey("URL_ADDSIGN", r -> withUser(r, u -> {
            if (find(list(u, "sign"), "day", today()) == null)
                list(u, "sign").add(obj("id", newId(), "day", today(), "score", signState(u).get("tscore").getAsInt()));
            return signState(u);
        }));
        // browse history
        on("/literature/browse/add", r -> withUser(r, u -> {
            list(u, "browse").removeIf(it -> s(it, "fileid").equalsIgnoreCase(r.p("fileid")) && s(it, "odatatype").equalsIgnoreCase(r.p("odatatype")));
            JsonObject it = obj("id", newId(), "time", now());
            for (String k : new String[]{"odatatype", "fileid", "flag", "title", "scholar"}) it.addProperty(k, r.p(k));
            list(u, "browse").add(0, it);
            return ok();
        }));
        on("/literature/browse/get", r -> withUser(r, u -> obj("result", true, "count", String.valueOf(list(u, "browse").size()), "data", arr(list(u, "browse")))));
        on("/literature/browse/del", r -> withUser(r, u -> cancelIds(list(u, "browse"), r.p("id"))));
        // key/value data (organisation info and others) and the library book sync
        on("/users/setconfig", r -> withUser(r, u -> {
            list(u, "kv").removeIf(it -> s(it, "key").equals(r.p("key")));
            list(u, "kv").add(obj("key", r.p("key"), "data", r.p("content"), "time", now()));
            return ok();
        }));
        on("/users/getconfig", r -> withUser(r, u -> {
            JsonObject it = find(list(u, "kv"), "key", r.p("key"));
            return it == null ? fail("no data") : obj("result", true, "data", s(it, "data"), "time", s(it, "time"));
        }));
        on("/books/sync", r -> withUser(r, u -> {
            // Items are merged by "fn" (file name), the newest BookInfoUpdate winning.
            JsonElement in = r.obj().get("data");
            if (in != null && in.isJsonArray())
                for (JsonElement e : in.getAsJsonArray()) {
                    JsonObject b = e.getAsJsonObject();
                    JsonObject old = find(list(u, "books"), "fn", s(b, "fn"));
                    if (old != null && s(old, "BookInfoUpdate").compareTo(s(b, "BookInfoUpdate")) > 0) continue;
                    if (old != null) list(u, "books").remove(old);
                    list(u, "books").add(b);
                }
            return obj("result", true, "data", arr(list(u, "books")), "updatetime", String.valueOf(System.currentTimeMillis()));
        }));
        on("/books/gets", r -> withUser(r, u -> obj("result", true, "data", arr(list(u, "books")))));
    }

    List<JsonObject> itemComments(String typeid, String fileid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("comment"))
            if (s(c, "typeid").equalsIgnoreCase(typeid) && s(c, "fileid").equalsIgnoreCase(fileid)) out.add(c);
        out.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
        return out;
    }

    static List<JsonObject> bodyItems(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.json != null && r.json.isJsonArray())
            for (JsonElement e : r.json.getAsJsonArray()) out.add(e.getAsJsonObject());
        else out.add(r.obj());
        return out;
    }

    int praises(String typeid, String fileid) {
        int n = 0;
        for (JsonObject p : all("praise"))
            if (s(p, "typeid").equalsIgnoreCase(typeid) && s(p, "fileid").equalsIgnoreCase(fileid)) n++;
        return n;
    }

    boolean hasPraised(JsonObject u, Req r) {
        return list(u, "praise").stream().anyMatch(it -> s(it, "typeid").equalsIgnoreCase(r.p("typeid")) && s(it, "fileid").equalsIgnoreCase(r.p("fileid")));
    }

    JsonObject signState(JsonObject u) {
        List<String> days = new ArrayList<>();
        for (JsonObject it : list(u, "sign")) days.add(s(it, "day"));
        boolean signed = days.contains(today());
        int run = 0;
        long day = 86400000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        long t = System.currentTimeMillis() - (signed ? 0 : day);
        while (days.contains(f.format(new Date(t - run * day)))) run++;
        // tscore: points of today's sign-in, 1 for the first day in a row, one more each day, at most 5;
        // score: the user's points, the sum over his sign-ins.
        int score = 0;
        for (JsonObject it : list(u, "sign")) score += it.get("score").getAsInt();
        return obj("result", true, "status", signed ? 1 : 0, "scount", run, "score", score,
                "tscore", Math.min(signed ? Math.max(run, 1) : run + 1, 5));
    }

    // ------------------------------------------------------------------------ rights and money

    QueryEngine.Rec record(Req r) {
        QueryEngine.Rec rec = db.byId(r.p("fileid"));
        return rec == null ? db.byId(r.p("filename")) : rec;
    }

    /**
     * The organisation the request binds (isband 1): by name/password lists, by location, or, when
     * the user related by IP and the request names none, by the request's address.
     */
    JsonObject boundOrg(Req r) {
        if (!"1".equals(r.p("isband"))) return null;
        JsonObject u = user(r), b = u == null ? null : u.getAsJsonObject("org");
        String ip = b != null && b.has("byip") && b.get("byip").getAsBoolean() ? r.remote : "";
        String[] names = r.p("orgname").split(","), pwds = r.p("orgpwd").split(",");
        for (int i = 0; i < names.length; i++) {
            JsonObject o = org(names[i], i < pwds.length ? pwds[i] : "", ip);
            if (o != null) return o;
        }
        return obj("invalid", true);
    }

    /**
     * An organisation by name and password, by ";lon" / ";lat" (location binding), or, both empty,
     * by an address ip within its ranges "ip" ("from-to,...", IP binding).
     */
    JsonObject org(String name, String pwd, String ip) {
        for (JsonElement e : seed.getAsJsonArray("orgs")) {
            JsonObject o = e.getAsJsonObject();
            if (name.isEmpty() && pwd.isEmpty()) {
                if (inRanges(o, ip)) return o;
            } else if (name.startsWith(";") && pwd.startsWith(";")) {
                if (near(o, name.substring(1), pwd.substring(1))) return o;
            } else if (s(o, "orgname").equalsIgnoreCase(name.trim()) && s(o, "orgpwd").equals(pwd.trim())) {
                return o;
            }
        }
        return null;
    }

    static boolean near(JsonObject o, String lon, String lat) {
        try {
            return Math.abs(Double.parseDouble(lon) - money(o, "lon")) < 0.05 && Math.abs(Double.parseDouble(lat) - money(o, "lat")) < 0.05;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean inRanges(JsonObject o, String ip) {
        try {
            for (String range : s(o, "ip").split(",")) {
                String[] ends = range.split("-");
                if (ends.length == 2 && ip4(ends[0]) <= ip4(ip) && ip4(ip) <= ip4(ends[1])) return true;
            }
        } catch (NumberFormatException e) {
            // no IPv4 address
        }
        return false;
    }

    static long ip4(String address) {
        long n = 0;
        for (String part : address.trim().split("\\.")) n = n * 256 + Integer.parseInt(part);
        return n;
    }

    static boolean orgCovers(JsonObject org, String typeid) {
        for (String t : s(org, "rights").split(",")) if (t.trim().equalsIgnoreCase(typeid)) return true;
        return false;
    }

    String downUrl(JsonObject u, String fileid, String type) {
        String t = UUID.randomUUID().toString().replace("-", "");
        files.put(t, fileid);
        return base() + "/files/" + t + "/" + fileid + "." + (type.isEmpty() ? "caj" : type);
    }

    /** Download rights: free records, bought ones and organisation rights give a URL, else a price. */
    Object fetchUrl(Req r, boolean pay) {
        JsonObject u = user(r);
        if (u == null) return obj("result", true, "passed", false, "pay", 0, "msgcode", -1, "message", "not logged in");
        QueryEngine.Rec rec = record(r);
        if (rec == null) return obj("result", true, "passed", false, "pay", 0, "msgcode", -2, "message", "no such document");
        String type = r.p("filetype");
        double price = Double.parseDouble("0" + rec.get("Price").replaceAll("[^0-9.]", ""));
        boolean bought = find(list(u, "bought"), "fileid", rec.id()) != null;
        JsonObject org = boundOrg(r);
        if (price == 0 || bought || (org != null && !org.has("invalid") && orgCovers(org, rec.table)))
            return obj("result", true, "pay", 1, "downurl", downUrl(u, rec.id(), type));
        if (org != null && !pay)
            return obj("result", true, "passed", false, "msgcode", org.has("invalid") ? -6 : -5, "feeuser", s(org, "orgname"),
                    "message", org.has("invalid") ? "organisation login failed" : "organisation has no rights to this document");
        double balance = money(u, "balance"), ticket = money(u, "ticket");
        if (pay) {
            if (balance + ticket < price) return obj("result", true, "pay", 0, "message", "insufficient balance");
            double fromTicket = Math.min(ticket, price);
            u.addProperty("ticket", fmt(ticket - fromTicket));
            u.addProperty("balance", fmt(balance - (price - fromTicket)));
            list(u, "bought").add(obj("fileid", rec.id(), "price", fmt(price), "time", now()));
            return obj("result", true, "pay", 1, "downurl", downUrl(u, rec.id(), type));
        }
        boolean enough = balance + ticket >= price;
        return obj("result", true, "passed", enough, "msgcode", enough ? 0 : -5, "price", fmt(price),
                "pagecount", rec.get("PageCount"), "userbalance", fmt(balance), "userticket", fmt(ticket),
                "message", enough ? "this document costs " + fmt(price) : "insufficient balance");
    }

    /** The journal of an issue request (titlepy is the journal's pinyin code or its id), or null. */
    QueryEngine.Rec journal(Req r) {
        for (QueryEngine.Rec j : db.rowsOf("JournalInfo"))
            if (j.get("TitlePY").equalsIgnoreCase(r.p("titlepy")) || j.id().equalsIgnoreCase(r.p("titlepy"))) return j;
        return null;
    }

    /** Pages of an issue: the sum over its articles in the dbcode table (CJFD by default). */
    int issuePages(Req r, QueryEngine.Rec journal) {
        int pages = 0;
        if (journal != null)
            for (QueryEngine.Rec a : db.rowsOf(r.p("dbcode").isEmpty() ? "CJFD" : r.p("dbcode")))
                if (a.get("SourceCode").equalsIgnoreCase(journal.id()) && a.get("Year").equals(r.p("year"))
                        && a.get("Issue").replaceFirst("^0+", "").equals(r.p("issue").replaceFirst("^0+", "")))
                    pages += Integer.parseInt("0" + a.get("PageCount").replaceAll("\\D", ""));
        return pages;
    }

    /** A whole journal issue: free by the journal's IssuePrice 0, a purchase, or organisation rights. */
    Object issue(Req r, boolean pay) {
        JsonObject u = user(r);
        QueryEngine.Rec journal = journal(r);
        int pages = issuePages(r, journal);
        if (u == null) return obj("result", true, "passed", false, "pay", 0, "msgcode", -1, "message", "not logged in");
        if (pages == 0) return obj("result", true, "passed", false, "pay", 0, "msgcode", -2, "message", "no such issue");
        String key = journal.id() + "_" + r.p("year") + "_" + r.p("issue");
        double price = Double.parseDouble("0" + journal.get("IssuePrice"));
        JsonObject org = boundOrg(r);
        boolean free = price == 0 || find(list(u, "bought"), "fileid", key) != null
                || (org != null && !org.has("invalid") && orgCovers(org, "JOURNALINFO"));
        double balance = money(u, "balance"), ticket = money(u, "ticket");
        if (free || (pay && balance + ticket >= price)) {
            if (!free) {
                double fromTicket = Math.min(ticket, price);
                u.addProperty("ticket", fmt(ticket - fromTicket));
                u.addProperty("balance", fmt(balance - (price - fromTicket)));
                list(u, "bought").add(obj("fileid", key, "price", fmt(price), "time", now()));
            }
            return obj("result", true, "pay", 1, "downurl", downUrl(u, key, "caj"), "pagecount", pages);
        }
        if (pay) return obj("result", true, "pay", 0, "message", "insufficient balance");
        if (org != null)
            return obj("result", true, "passed", false, "msgcode", org.has("invalid") ? -6 : -5, "feeuser", s(org, "orgname"),
                    "pagecount", pages, "message", org.has("invalid") ? "organisation login failed" : "organisation has no rights to this issue");
        boolean enough = balance + ticket >= price;
        return obj("result", true, "passed", enough, "msgcode", enough ? 0 : -5, "price", price, "pagecount", pages,
                "userbalance", balance, "userticket", ticket, "message", enough ? "" : "insufficient balance");
    }

    void rights() {
        on("/download/geturl", r -> fetchUrl(r, false));
        on("/download/pay", r -> fetchUrl(r, true));
        on("/journal/exists", r -> obj("result", true, "exists", issuePages(r, journal(r)) > 0));
        on("/journal/authority", r -> issue(r, false));
        on("/journal/pay", r -> issue(r, true));
        onKey("EPUBEXIST", r -> {
            QueryEngine.Rec rec = db.byId(r.p("fileid"));
            return obj("result", true, "exists", rec != null && rec.get("HasEpub").equals("1"));
        });
        onKey("URL_GET_ACCOUNT_BALANCE", r -> withUser(r, u -> obj("result", true, "userbalance", s(u, "balance"), "userticket", s(u, "ticket"))));
        onKey("URL_CHECK_DOWNLOAD_AUTH", r -> withUser(r, u -> obj("result", true, "bought", list(u, "bought").size())));
        onKey("GET_UUID", r -> withUser(r, u -> {
            if (!u.has("identid")) u.addProperty("identid", UUID.randomUUID().toString());
            return obj("result", "true", "identid", s(u, "identid"));
        }));
        on("/pay/rewrite", this::rewrite);
        // Recharge orders: created here, never paid by any call the app can make.
        on("/pay/prepay", r -> withUser(r, u -> {
            double amount;
            try {
                amount = Double.parseDouble(r.p("money"));
            } catch (NumberFormatException e) {
                return obj("ErrorCode", "E0052", "ErrorMessage", "bad amount");
            }
            // The id is "T", the current milliseconds and the next counter value, so two orders
            // made in the same millisecond still differ.
            String id = "T" + System.currentTimeMillis() + newId();
            orders.put(id, obj("user", s(u, "username"), "money", fmt(amount), "paytype", r.p("paytype"), "paid", false, "time", now()));
            // a card (5 phone card, 6 prepaid card) is charged here at once: it never is, so the order fails
            if (r.p("paytype").equals("5") || r.p("paytype").equals("6"))
                return obj("ErrorCode", "E0055", "TransactionCode", id, "ErrorMessage", "recharge failed: card " + r.p("cardno") + " was not charged, order " + id + " unpaid");
            // The Prepayid is the order id and the Sign is empty: no payment provider was asked,
            // so a payment SDK gets no real prepayment from this reply, and the order stays
            // unpaid.
            return obj("ErrorCode", "E0051", "TransactionCode", id, "ErrorMessage", "", "Timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "Prepayid", id, "Noncestr", UUID.randomUUID().toString().replace("-", ""), "Sign", "");
        }));
    }

    /** The client's report of a payment SDK's outcome: recorded, but it pays nothing. */
    Object rewrite(Req r) {
        return withUser(r, u -> {
            list(u, "payreports").add(obj("cash", r.p("cash"), "result", r.p("result"), "time", now()));
            return ok();
        });
    }

    JsonObject orderStatus(String id) {
        JsonObject o = orders.get(id);
        if (o == null) return obj("ErrorCode", "E0053", "ErrorMessage", "no such order");
        return o.get("paid").getAsBoolean() ? obj("ErrorCode", "E0056", "ErrorMessage", "paid", "Money", s(o, "money"))
                : obj("ErrorCode", "E0055", "ErrorMessage", "not paid", "Money", s(o, "money"));
    }

    boolean payOrder(String id) {
        JsonObject o = orders.get(id);
        if (o == null || o.get("paid").getAsBoolean()) return false;
        o.addProperty("paid", true);
        JsonObject u = users.get(s(o, "user").toLowerCase(Locale.ROOT));
        u.addProperty("balance", fmt(money(u, "balance") + money(o, "money")));
        return true;
    }

    // ------------------------------------------------------------------------ organisations

    void organisation() {
        on("/org/testlogin", r -> withUser(r, u -> {
            JsonObject o = org(r.p("orgname"), r.p("orgpwd"), r.remote);
            return o == null ? obj("result", false, "errorcode", -6001, "message", "wrong organisation account", "errormsg", "wrong organisation account")
                    : obj("result", true, "errorcode", 0, "orgtitle", s(o, "orgtitle"));
        }));
        on("/org/relate", r -> withUser(r, u -> {
            JsonObject o = org(r.p("orgname"), r.p("orgpwd"), r.remote);
            if (o == null) return obj("result", false, "binded", false, "status", "-1", "errorcode", -6001, "message", "wrong organisation account");
            boolean question = !s(o, "question").isEmpty();
            u.add("org", obj("orgname", s(o, "orgname"), "unitname", s(o, "unitname"), "time", now(),
                    "status", question ? "2" : "", "auditing", question, "byip", r.p("orgname").isEmpty() && r.p("orgpwd").isEmpty()));
            // an organisation that asks a question answers result false, status "2", the question as message
            return obj("result", !question, "binded", !question, "orgtitle", s(o, "orgtitle"), "orgname", s(o, "orgname"),
                    "orgpwd", s(o, "orgpwd"), "status", question ? "2" : null, "question", s(o, "question"),
                    "message", question ? s(o, "question") : "bound", "errorcode", 0);
        }));
        on("/org/answer", r -> withUser(r, u -> {
            JsonObject b = u.getAsJsonObject("org");
            if (b == null) return fail("no organisation to verify");
            JsonObject o = org(s(b, "orgname"), orgPwd(s(b, "orgname")), "");
            boolean right = o != null && s(o, "answer").equalsIgnoreCase(r.p("answer").trim());
            b.addProperty("status", right ? "" : "-1");
            b.addProperty("auditing", false);
            list(u, "audit").add(obj("status", right ? "1" : "-1", "orgname", s(b, "orgname"), "unitname", s(b, "unitname"), "time", now()));
            return obj("result", true, "binded", right);
        }));
        on("/org/verifyreply", r -> withUser(r, u -> {
            JsonObject b = u.getAsJsonObject("org");
            return b == null ? fail("no organisation") : obj("result", true, "status", s(b, "status"), "orgname", s(b, "orgname"), "unitname", s(b, "unitname"));
        }));
        on("/org/auditmsg", r -> withUser(r, u -> obj("result", true, "data", arr(list(u, "audit")))));
        on("/org/notice", r -> withUser(r, u -> {
            String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - 7 * 86400000L));
            List<JsonObject> recent = new ArrayList<>(list(u, "audit"));
            recent.removeIf(it -> s(it, "time").compareTo(weekAgo) < 0);
            return obj("result", true, "data", arr(recent));
        }));
        on("/org/auditing", r -> withUser(r, u -> {
            JsonArray data = new JsonArray();
            JsonObject b = u.getAsJsonObject("org");
            if (b != null && b.get("auditing").getAsBoolean()) data.add(obj("orgname", s(b, "orgname")));
            return obj("result", true, "data", data);
        }));
        onKey("ORGSTATUS", r -> withUser(r, u -> {
            JsonObject b = u.getAsJsonObject("org");
            if (b == null || !s(b, "status").isEmpty()) return fail("no organisation");
            long days = 0;
            try {
                days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(s(b, "time")).getTime()) / 86400000L;
            } catch (java.text.ParseException ignored) {
                // a stored time is always well formed
            }
            return obj("result", true, "unitname", s(b, "unitname"), "orgname", s(b, "orgname"), "time", s(b, "time"), "days", days);
        }));
        on("/users/lbslogin", r -> {
            for (JsonElement e : seed.getAsJsonArray("orgs"))
                if (near(e.getAsJsonObject(), r.p("longitude"), r.p("latitude")))
                    return obj("result", true, "username", s(e.getAsJsonObject(), "orgname"), "unitName", s(e.getAsJsonObject(), "unitname"));
            return fail(-6002, "no organisation at this place");
        });
        on("/org/web", r -> {
            for (JsonElement e : seed.getAsJsonArray("orgs"))
                if (s(e.getAsJsonObject(), "orgname").equalsIgnoreCase(r.p("org"))
                        && e.getAsJsonObject().has("leader"))
                    return obj("result", true, "url", base() + "/web/org.html?org=" + s(e.getAsJsonObject(), "orgname"));
            return fail("no index page for this organisation");
        });
    }

    String orgPwd(String name) {
        for (JsonElement e : seed.getAsJsonArray("orgs"))
            if (s(e.getAsJsonObject(), "orgname").equalsIgnoreCase(name)) return s(e.getAsJsonObject(), "orgpwd");
        return "";
    }

    // ------------------------------------------------------------------------ system, home, logs

    void system() {
        onKey("SYSTEM_TIME", r -> obj("result", true, "message", String.valueOf(System.currentTimeMillis())));
        onKey("CONFIG_VERSION", r -> {
            JsonObject v = seed.getAsJsonObject("settings");
            return v.has(r.p("name")) ? obj("result", true, "value", s(v, r.p("name"))) : fail("unknown setting");
        });
        onKey("CONFIG_FILE", r -> resource("searchconfig.json"));
        onKey("HOT_URL", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("hotwords")) a.add(e);
            return a;
        });
        onKey("HOME_URL", r -> themes(r, null));
        on(path("HOME_RECOMMEND_URL").replaceFirst("^/mdlmngr", "").replaceAll("\\?.*$", ""), r -> themes(r, findUser(r.p("username"))));
        onKey("URL_SEARCH_LOG", r -> {
            JsonObject u = findUser(r.p("username"));
            if (u == null) return fail("unknown user");
            list(u, "searchlog").add(0, obj("odatatype", r.p("odatatype"), "seaexpression", r.p("seaexpression"), "time", now()));
            return ok();
        });
        on("/app/statist", r -> {
            if (r.p("clientid").isEmpty()) return fail("no client id");
            lists.computeIfAbsent("|statist", k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(obj("username", r.p("username"), "clientid", r.p("clientid"), "version", r.p("version"), "waittime", r.p("waittime"), "time", now()));
            return ok();
        });
        on("/app/crash", r -> {
            // Only the report's length is printed; the body is not kept, and an empty one is the
            // only failure.
            System.out.println("[library-server] crash report, " + r.body.length() + " characters");
            return r.body.isEmpty() ? fail("empty report") : ok();
        });
        on("/subject/gets", r -> themes(r, null));
    }

    /** Home themes: start (1-based)/length/order=time desc; for a user, themes matching his subjects first. */
    JsonObject themes(Req r, JsonObject u) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("themes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"simageid", "bimageid", "summary"})
                if (t.has(k) && s(t, k).startsWith("/")) t.addProperty(k, base() + s(t, k));
            all.add(t);
        }
        if (r.p("order").toLowerCase(Locale.ROOT).startsWith("time")) all.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
        else all.sort((a, b) -> s(b, "istop").compareTo(s(a, "istop")));
        if (u != null) {
            List<String> codes = new ArrayList<>();
            for (JsonObject it : list(u, "zjcls")) codes.add(s(it, "sortcode"));
            all.sort((a, b) -> Boolean.compare(codes.contains(s(b, "code")), codes.contains(s(a, "code"))));
        }
        List<JsonObject> p = page(all, r);
        return obj("result", "true", "count", p.size(), "data", arr(p));
    }

    // ------------------------------------------------------------------------ files and pages

    JsonElement resource(String name) {
        try (InputStream in = Cloud.class.getResourceAsStream(name)) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String updateXml() {
        JsonObject v = seed.getAsJsonObject("update");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
        for (String k : v.keySet()) {
            String val = s(v, k);
            if (k.equals("url")) val = base() + val;
            b.append("  <").append(k).append('>').append(val.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(k).append(">\n");
        }
        return b.append("</update>\n").toString();
    }

    /** A downloaded document, made on the fly from its record (PDF bytes for CAJ/PDF, a zip for EPUB). */
    Reply file(String rest) {
        String[] parts = rest.split("/");
        if (parts.length < 2) return Reply.notFound();
        // Every name under /files/app/ gets the same small zip with one fixed-text
        // AndroidManifest.xml entry, not an installable package.
        if (parts[0].equals("app")) return new Reply(200, "application/vnd.android.package-archive", Docs.zip("update", "AndroidManifest.xml", "placeholder"));
        String fileid = files.get(parts[0]);
        if (fileid == null) return Reply.notFound();
        QueryEngine.Rec rec = db.byId(fileid);
        String title = rec == null ? fileid : rec.get("Title");
        String body = rec == null ? "" : rec.get("Summary");
        // The file is built from the record's Title and Summary, not read from a stored document;
        // a name ending in .epub gets an EPUB, any other, .caj included, gets PDF bytes, and an
        // unknown record gives its id as the title and an empty body.
        if (parts[1].toLowerCase(Locale.ROOT).endsWith(".epub")) return new Reply(200, "application/epub+zip", Docs.epub(title, body));
        return new Reply(200, "application/octet-stream", Docs.pdf(title, body));
    }

    Reply font(String name) {
        // Whatever font is asked for, the first .ttf under /usr/share/fonts in sorted path order
        // is sent; the name only has to end in .ttf, and a missing folder or no font gives 404.
        try (Stream<Path> s = Files.walk(Paths.get("/usr/share/fonts"))) {
            Path f = s.filter(x -> x.toString().toLowerCase(Locale.ROOT).endsWith(".ttf")).sorted().findFirst().orElse(null);
            if (f == null || !name.toLowerCase(Locale.ROOT).endsWith(".ttf")) return Reply.notFound();
            return new Reply(200, "font/ttf", Files.readAllBytes(f));
        } catch (java.io.IOException e) {
            return Reply.notFound();
        }
    }

    String page(String p, Req r) {
        String title = p.replaceAll("^/web/|\\.html$", "");
        StringBuilder b = new StringBuilder();
        if (title.equals("foreign")) {
            QueryEngine.Rec rec = db.byId(r.p("filename"));
            b.append(rec == null ? "<p>No such record.</p>" : "<h2>" + esc(rec.get("Title")) + "</h2><p>" + esc(rec.get("ABSTRACT")) + "</p>");
        } else if (title.equals("org")) {
            // The portal page is one line naming the org parameter; nothing else of the
            // organisation is shown.
            b.append("<p>Portal of ").append(esc(r.p("org"))).append("</p>");
        } else {
            // Any other page only lists the request's query parameters, one escaped paragraph
            // each.
            for (Map.Entry<String, String> e : r.query.entrySet()) b.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + b + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Search suggestions: titles and keywords containing the typed text. */
    JsonObject suggest(String kw) {
        List<String> out = new ArrayList<>();
        String k = kw.toLowerCase(Locale.ROOT);
        for (String t : new String[]{"CJFD", "CDFD", "CMFD", "CPFD", "CCND"})
            for (QueryEngine.Rec rec : db.rowsOf(t))
                for (String w : (rec.get("KeyWords") + ";" + rec.get("Title")).split(";"))
                    if (!k.isEmpty() && w.toLowerCase(Locale.ROOT).contains(k) && !out.contains(w.trim()) && out.size() < 10) out.add(w.trim());
        return obj("sug", String.join(";", out));
    }

    /** QR journal download: /qr/info?userid=&id=<journal id>_<year>_<issue>. */
    JsonObject qrInfo(Req r) {
        String[] id = r.p("id").split("_");
        if (findUser(r.p("userid")) == null) return obj("result", false, "Error", -1);
        if (id.length < 3) return obj("result", false, "Error", -2);
        for (QueryEngine.Rec j : db.rowsOf("JournalInfo")) {
            if (!j.id().equalsIgnoreCase(id[0])) continue;
            String key = j.id() + "_" + id[1] + "_" + id[2];
            String caj = downUrl(findUser(r.p("userid")), key, "caj"), epub = downUrl(findUser(r.p("userid")), key, "epub");
            // filesize and filesize_epub are the fixed text "2048" and validity a fixed 30,
            // whatever files the two links produce.
            return obj("result", true, "title", j.get("Title"), "year", id[1], "issue", id[2], "cam", 0, "block", 0, "validity", 30,
                    "password", "", "downloadurl", caj, "downloadurl_epub", epub, "filename", key + ".caj", "filename_epub", key + ".epub",
                    "filesize", "2048", "filesize_epub", "2048", "coverurl", base() + path("IMAGE_URL_JOURNAL") + j.id() + ".jpg");
        }
        return obj("result", false, "Error", -3);
    }

    /** Legacy RDF API: data/<type>?fields=ns:f,...&filter=ns:f eq v and ...&page=N (10 a page). */
    JsonObject rdf(String type, Req r) {
        String filter = r.p("filter").replaceAll("\\b[a-zA-Z]+:", "");
        String fields = r.p("fields");
        JsonObject res = db.dataGets(type, fields.replaceAll("\\b[a-zA-Z]+:", "").replaceAll("@[a-z]+", ""),
                filter.replaceAll("(?i)\\b(eq|like)\\s+([^'\\s][^\\s]*)", "$1 '$2'"), "",
                r.p("order").replaceAll("\\b[a-zA-Z]+:", ""), Math.max(r.i("page", 1) - 1, 0) * 10, 10);
        JsonArray store = new JsonArray();
        String[] names = fields.split(",");
        for (JsonElement row : res.getAsJsonArray("Rows")) {
            JsonArray data = new JsonArray();
            JsonArray cells = row.getAsJsonObject().getAsJsonArray("Cells");
            for (int i = 0; i < cells.size() && i < names.length; i++)
                data.add(obj("rdfProperty", names[i], "value", cells.get(i).getAsJsonObject().get("Value").getAsString()));
            store.add(obj("instance", type + ":" + row.getAsJsonObject().get("Id").getAsString(), "data", data));
        }
        return obj("recordCount", String.valueOf(res.get("Count").getAsInt()), "store", store);
    }
}

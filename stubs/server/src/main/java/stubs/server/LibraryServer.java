// Stand-in for the app's library server (data API, cloud account/user stores, files and pages),
// which can't be had here: a small loopback HTTP server over the seed data in seed.json.
// Start: mvn -q -pl stubs/server compile exec:java [-Dlibrary.server=127.0.0.1:8089]; the address
// comes from the setting library.server = host:port (system property, or env LIBRARY_SERVER),
// default 127.0.0.1:8089. Tests start it in-process: start(0) binds a free port.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LibraryServer {
    /** The setting naming host:port, read as a system property, then as env LIBRARY_SERVER. */
    public static final String SETTING = "library.server";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:8089";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ServerSocket server;
    private static volatile Cloud cloud;

    /** host:port from the setting (system property library.server, env LIBRARY_SERVER). */
    public static String address() {
        String a = System.getProperty(SETTING);
        if (a == null || a.isEmpty()) a = System.getenv("LIBRARY_SERVER");
        return a == null || a.isEmpty() ? DEFAULT_ADDRESS : a;
    }

    /** The key-to-path table (ServerAddr field name -> path on this server). */
    public static Properties addresses() {
        Properties p = new Properties();
        try (InputStream in = LibraryServer.class.getResourceAsStream("addresses.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with fresh stores; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public static synchronized int start(String host, int port) throws IOException {
        stop();
        reset();
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(host));
        server = ss;
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "library-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
            pool.shutdown();
        });
        return ss.getLocalPort();
    }

    /** Drops every user change (accounts, stores, orders): back to the seed data. */
    public static synchronized void reset() throws IOException {
        JsonObject seed;
        try (InputStream in = LibraryServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        cloud = new Cloud(new QueryEngine(seed), seed, addresses());
    }

    public static synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
            // already closed
        }
        server = null;
    }

    /** For tests only: marks a recharge order paid (the app itself can never pay one). */
    public static boolean payOrder(String orderId) {
        return cloud != null && cloud.payOrder(orderId);
    }

    /** For tests only: the last SMS code "sent" to a phone number (also written to the log). */
    public static String lastSmsCode(String phone) {
        return cloud == null ? null : cloud.smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        String a = args.length > 0 ? args[0] : address();
        int colon = a.lastIndexOf(':');
        String host = colon > 0 ? a.substring(0, colon) : "127.0.0.1";
        int port = start(host, Integer.parseInt(a.substring(colon + 1)));
        System.out.println("library server listening on http://" + host + ":" + port);
        Thread.currentThread().join(); // serve until the process is stopped
    }

    // ------------------------------------------------------------------------ HTTP plumbing

    /** One request: decoded path, query and body parameters. */
    static class Req {
        String method, path, rawQuery, body = "";
        /** The client's own address (the connection's source). */
        String remote = "";
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        JsonElement json;
        Map<String, String> headers = new LinkedHashMap<>();

        /** A parameter from the JSON body, then the form body, then the query string. */
        String p(String name) {
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (form.containsKey(name)) return form.get(name);
            String v = query.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int dflt) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        JsonObject obj() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    /** A reply: bytes and a content type. */
    static class Reply {
        final byte[] bytes;
        final String type;
        final int status;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(Object o) {
            String s = o instanceof String ? (String) o : GSON.toJson(o);
            return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String type, String s) {
            return new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s.replace('+', ' ');
        }
    }

    static void parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = decode(eq < 0 ? kv : kv.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    /**
     * One connection: HTTP/1.1 requests with Content-Length or chunked bodies, kept alive until the
     * client closes it (no idle timeout: the app's clients reuse idle connections). The
     * request line is read as UTF-8 and taken as it comes, so raw characters that a strict URI
     * parser would refuse ({, }, |, Chinese text) are accepted, as the app sends some of them.
     */
    private static void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] parts = line.split(" ");
                if (parts.length < 2) return;
                Req r = new Req();
                r.method = parts[0];
                r.remote = sock.getInetAddress().getHostAddress();
                String target = line.substring(parts[0].length() + 1, line.lastIndexOf(' ') > parts[0].length() ? line.lastIndexOf(' ') : line.length());
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int c = h.indexOf(':');
                    if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                byte[] body = readBody(in, r.headers);
                Reply reply = handle(r, target, new String(body, StandardCharsets.UTF_8));
                String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + reply.type
                        + "\r\nContent-Length: " + reply.bytes.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!r.method.equals("HEAD")) out.write(reply.bytes);
                out.flush();
                if ("close".equalsIgnoreCase(r.headers.get("connection"))) return;
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                b.write(in.readNBytes(n));
                readLine(in);
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailers are ignored
            }
        } else if (headers.containsKey("content-length")) {
            b.write(in.readNBytes(Integer.parseInt(headers.get("content-length").trim())));
        }
        return b.toByteArray();
    }

    static Reply handle(Req r, String target, String body) {
        try {
            int q = target.indexOf('?');
            r.path = decode(q < 0 ? target : target.substring(0, q)).trim();
            // an absolute target (sent to this server as the HTTP proxy, http.proxyHost): served by its path
            if (r.path.startsWith("http://")) r.path = r.path.replaceFirst("^http://[^/]*", "");
            r.rawQuery = q < 0 ? "" : target.substring(q + 1);
            parseParams(r.rawQuery, r.query);
            r.body = body.trim();
            if (r.body.startsWith("{") || r.body.startsWith("[")) {
                try {
                    r.json = new JsonParser().parse(r.body);
                } catch (RuntimeException ignored) {
                    // not JSON after all: kept as raw text
                }
            } else if (r.body.contains("=")) {
                parseParams(r.body, r.form);
            }
            return cloud.route(r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("result", false);
            o.addProperty("message", String.valueOf(e));
            return Reply.json(o);
        }
    }
}

// Stand-in for the lending platform's backend, written for this project (not the platform's code):
// a small HTTP proxy-style server that answers every host of the app on 127.0.0.1, http directly and
// https through CONNECT + TLS, from state kept in memory (State) by the routes in Routes.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The app's server, for tests and for running alone. {@link #start(int)} listens on 127.0.0.1;
 * {@link #pointJvmAt()} makes the JVM's proxy settings send every http and https URL here, so the
 * app's URLs stay as they are. Requests are matched on their path only, whatever the host.
 */
public class BackendStub {

    private static final int MAX_HEAD = 64 * 1024;
    private static final int MAX_BODY = 8 * 1024 * 1024;

    private final ServerSocket server;
    private final ExecutorService pool;
    private final State state = new State();
    private final Routes routes = new Routes(state);
    private volatile SSLContext tls;
    private volatile boolean running = true;
    private final boolean log = Boolean.getBoolean("backend.log");

    private BackendStub(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "backend-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Forgets every change, session and token, and reads the data file again. */
    public void reset() {
        synchronized (state) {
            state.reset();
        }
    }

    /** Sends the JVM's http and https connections (no host excluded) through this server. */
    public void pointJvmAt() {
        String p = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "");
    }

    // ------------------------------------------------------------------ for tests: read and set state

    /** Available balance of the user with this phone number, or NaN when there is none. */
    public double balance(String phone) {
        synchronized (state) {
            State.User u = state.userByPhone(phone);
            return u == null ? Double.NaN : u.balance;
        }
    }

    /** The SMS code that this stand-in sends (from the data file). */
    public String smsCode() {
        synchronized (state) {
            return state.data.smsCode;
        }
    }

    /** Sets what {@code app/version/last} answers. */
    public void setVersion(String number, String updateDesc, int isForced) {
        synchronized (state) {
            state.data.version.number = number;
            state.data.version.updateDesc = updateDesc;
            state.data.version.isForced = isForced;
        }
    }

    /** Sets the value that {@code login/appCleanSession} answers. */
    public void setCacheValue(String value) {
        synchronized (state) {
            state.data.cacheValue = value;
        }
    }

    /** Sets what {@code banner/showBanners/{type}} answers: this one ad, or none when picUrl is null. */
    public void setAdBanner(String type, String picUrl, String linkUrl) {
        synchronized (state) {
            List<State.AdBanner> list = new ArrayList<>();
            if (picUrl != null) {
                State.AdBanner ad = new State.AdBanner();
                ad.bannerPicUrl = picUrl;
                ad.bannerLinkUrl = linkUrl;
                list.add(ad);
            }
            state.data.adBanners.put(type, list);
        }
    }

    /** Order id of the newest recharge waiting for its payment, or null. */
    public String lastRechargeOrderId() {
        synchronized (state) {
            for (State.Recharge r : state.data.recharges) {
                if (r.status == 0) return r.orderId;
            }
            return null;
        }
    }

    /**
     * The payment gateway's notice for an order (the same as a call to
     * {@code asset/recharge/notify}): a paid order raises the balance and shows in the lists.
     */
    public boolean payRecharge(String orderId, boolean paid) {
        synchronized (state) {
            return state.settle(state.recharge(orderId), paid);
        }
    }

    // ------------------------------------------------------------------ running alone

    public static void main(String[] args) throws InterruptedException {
        int port = 8088;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("backend.port") != null) {
            port = Integer.parseInt(System.getProperty("backend.port"));
        }
        BackendStub stub = start(port);
        System.out.println(stub.port());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ the protocol

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) return;
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket raw) {
        Socket s = raw;
        try {
            raw.setSoTimeout(60_000);
            Request req = readRequest(raw.getInputStream(), "http", null);
            if (req == null) return;
            if ("CONNECT".equals(req.method)) {
                String target = req.target;
                String host = target;
                int colon = target.lastIndexOf(':');
                if (colon > 0) host = target.substring(0, colon);
                OutputStream out = raw.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(raw, null, raw.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                s = ssl;
                req = readRequest(ssl.getInputStream(), "https", host);
                if (req == null) return;
            }
            Response resp;
            try {
                resp = routes.handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Response.json(500, "{\"status\":0,\"msg\":\"服务器内部错误\"}");
            }
            if (log) {
                System.out.println("[backend] " + req.method + " " + req.scheme + "://" + req.host + req.path
                        + " " + req.params + " -> " + resp.code);
            }
            write(s.getOutputStream(), resp, "HEAD".equals(req.method));
        } catch (SocketException | javax.net.ssl.SSLException e) {
            // the other side went away
        } catch (IOException e) {
            if (log) e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private SSLContext tls() throws Exception {
        SSLContext c = tls;
        if (c != null) return c;
        synchronized (this) {
            if (tls != null) return tls;
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = BackendStub.class.getResourceAsStream("/backend/stub.p12")) {
                if (in == null) throw new IllegalStateException("/backend/stub.p12 is not on the class path");
                ks.load(in, pass);
            }
            KeyManagerFactory kmf;
            try {
                kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            } catch (Exception e) {
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            }
            kmf.init(ks, pass);
            // The JDK's own TLS, even when a test framework put another provider first.
            try {
                c = SSLContext.getInstance("TLS", "SunJSSE");
            } catch (Exception e) {
                c = SSLContext.getInstance("TLS");
            }
            c.init(kmf.getKeyManagers(), null, null);
            tls = c;
            return c;
        }
    }

    /** Reads one request; null when the connection closed before a request line. */
    private static Request readRequest(InputStream in, String scheme, String tunnelHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) line = readLine(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) throw new IOException("bad request line: " + line);
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        req.target = parts[1];
        req.scheme = scheme;
        int headBytes = line.length();
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            headBytes += h.length();
            if (headBytes > MAX_HEAD) throw new IOException("request head too long");
            int c = h.indexOf(':');
            if (c <= 0) continue;
            String name = h.substring(0, c).trim().toLowerCase(Locale.ROOT);
            String value = h.substring(c + 1).trim();
            List<String> values = req.headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                req.headers.put(name, values);
            }
            values.add(value);
        }
        if ("CONNECT".equals(req.method)) return req;

        // absolute URI (through the proxy) or a path (tunnelled, or asked directly)
        String uri = req.target;
        String host = tunnelHost;
        int sep = uri.indexOf("://");
        if (sep > 0 && sep < 8) {
            req.scheme = uri.substring(0, sep).toLowerCase(Locale.ROOT);
            String rest = uri.substring(sep + 3);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            uri = slash < 0 ? "/" : rest.substring(slash);
        } else if (host == null) {
            host = req.header("host");
        }
        if (host != null) {
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) host = host.substring(0, colon);
        }
        req.host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        int q = uri.indexOf('?');
        String query = null;
        if (q >= 0) {
            query = uri.substring(q + 1);
            uri = uri.substring(0, q);
        }
        int hash = uri.indexOf('#');
        if (hash >= 0) uri = uri.substring(0, hash);
        req.path = decode(uri);
        if (query != null) parseForm(query, req.params);

        byte[] body = readBody(in, req);
        req.body = body;
        if (body.length > 0) parseBody(req, body);

        String cookies = String.join(";", req.headers.containsKey("cookie")
                ? req.headers.get("cookie") : new ArrayList<String>());
        for (String c : cookies.split(";")) {
            int eq = c.indexOf('=');
            if (eq <= 0) continue;
            String name = c.substring(0, eq).trim();
            String value = c.substring(eq + 1).trim();
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            if ("JSESSIONID".equalsIgnoreCase(name) && !value.isEmpty()) req.sessionIds.add(value);
        }
        return req;
    }

    private static byte[] readBody(InputStream in, Request req) throws IOException {
        String te = req.header("transfer-encoding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                if (semi >= 0) size = size.substring(0, semi);
                int n = Integer.parseInt(size.trim(), 16);
                if (n == 0) {
                    String t;
                    while ((t = readLine(in)) != null && !t.isEmpty()) {
                        // trailers are ignored
                    }
                    break;
                }
                if (out.size() + n > MAX_BODY) throw new IOException("request body too long");
                copy(in, out, n);
                readLine(in);
            }
            return out.toByteArray();
        }
        String cl = req.header("content-length");
        if (cl == null) return new byte[0];
        int n = Integer.parseInt(cl.trim());
        if (n > MAX_BODY) throw new IOException("request body too long");
        copy(in, out, n);
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) throw new IOException("body ended early");
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** application/x-www-form-urlencoded, multipart/form-data, or a flat JSON object. */
    private static void parseBody(Request req, byte[] body) {
        String type = req.header("content-type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            String boundary = null;
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length());
                    if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                        boundary = boundary.substring(1, boundary.length() - 1);
                    }
                }
            }
            if (boundary != null) parseMultipart(body, boundary, req.params);
            return;
        }
        String text = new String(body, charsetOf(type));
        if (lower.contains("json")) {
            try {
                com.google.gson.JsonObject e = new com.google.gson.Gson().fromJson(text, com.google.gson.JsonObject.class);
                if (e != null) {
                    for (Map.Entry<String, com.google.gson.JsonElement> en : e.entrySet()) {
                        com.google.gson.JsonElement v = en.getValue();
                        if (v.isJsonPrimitive()) req.params.put(en.getKey(), v.getAsString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
            return;
        }
        if (lower.isEmpty() || lower.contains("x-www-form-urlencoded") || lower.startsWith("text/plain")) {
            if (text.contains("=")) parseForm(text.trim(), req.params);
        }
    }

    private static java.nio.charset.Charset charsetOf(String type) {
        if (type != null) {
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return java.nio.charset.Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 keeps one char per byte, so parts can be cut by index and re-read as UTF-8
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = all.substring(start, headEnd);
            String name = null;
            boolean file = false;
            for (String hl : head.split("\r\n")) {
                if (hl.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    for (String a : hl.split(";")) {
                        a = a.trim();
                        if (a.startsWith("name=")) name = a.substring(5).replace("\"", "");
                        if (a.startsWith("filename=")) file = true;
                    }
                }
            }
            if (name != null && !file) {
                String value = all.substring(headEnd + 4, next);
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = all.indexOf(delim, next + 2);
        }
    }

    private static void parseForm(String s, Map<String, String> params) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty()) params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A CRLF (or LF) line, bytes read one at a time so nothing past it is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        boolean any = false;
        while ((c = in.read()) >= 0) {
            any = true;
            if (c == '\n') break;
            if (b.size() > MAX_HEAD) throw new IOException("line too long");
            b.write(c);
        }
        if (!any) return null;
        byte[] bytes = b.toByteArray();
        int n = bytes.length;
        if (n > 0 && bytes[n - 1] == '\r') n--;
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Response resp, boolean head) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(resp.code).append(' ').append(reason(resp.code)).append("\r\n");
        sb.append("Content-Type: ").append(resp.contentType).append("\r\n");
        sb.append("Content-Length: ").append(resp.body.length).append("\r\n");
        sb.append("Cache-Control: no-cache\r\n");
        for (String c : resp.cookies) sb.append("Set-Cookie: ").append(c).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) out.write(resp.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return code >= 500 ? "Server Error" : "Status";
        }
    }

    // ------------------------------------------------------------------ request and answer

    static class Request {
        String method;
        String target;
        String scheme;
        String host;
        /** Decoded, starting with "/". */
        String path;
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        /** Query string and form fields together; the body wins over the query. */
        final Map<String, String> params = new LinkedHashMap<>();
        final List<String> sessionIds = new ArrayList<>();
        byte[] body = new byte[0];

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String param(String name) {
            return params.get(name);
        }
    }

    static class Response {
        int code = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body = new byte[0];
        final List<String> cookies = new ArrayList<>();

        static Response json(int code, String text) {
            Response r = new Response();
            r.code = code;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Response bytes(String contentType, byte[] body) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = body;
            return r;
        }
    }
}

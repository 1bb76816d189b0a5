// Stand-in for the lending platform's backend, written for this project (not the platform's code): a small
// proxy-style server on 127.0.0.1 for every host of the app, http directly and https through CONNECT + TLS.
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** The app's server, for tests and for running alone. */
public class BackendStub {

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private final State state = new State();
    private final Routes routes = new Routes(state);
    private final List<String> cleartextPaths = new ArrayList<>();
    private SSLContext tls;

    private BackendStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Forgets every change, session and token, and reads the data file again. */
    public void reset() {
        synchronized (state) {
            state.reset();
            cleartextPaths.clear();
        }
    }

    /** Paths of the requests that came in plain http, not through TLS, since the last reset. */
    public List<String> cleartextPaths() {
        synchronized (state) {
            return new ArrayList<>(cleartextPaths);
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

    // --- for tests: read and set state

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
            State.Recharge r = State.find(state.data.recharges, x -> x.status == 0);
            return r == null ? null : r.orderId;
        }
    }

    /**
     * The payment gateway's notice for an order, which only a test gives (the payment stand-ins
     * answer unpaid): a paid order raises the balance and shows in the lists.
     */
    public boolean payRecharge(String orderId, boolean paid) {
        synchronized (state) {
            return state.settle(state.recharge(orderId), paid);
        }
    }

    /** Runs alone on the port given, else 8088. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088).port());
        new CountDownLatch(1).await();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                // stop() closed the server
            }
        }
    }

    private void serve(Socket raw) {
        Socket s = raw;
        try {
            raw.setSoTimeout(60_000);
            Request req = Request.read(raw.getInputStream(), null);
            if (req != null && "CONNECT".equals(req.method)) {
                raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(raw, null, raw.getPort(), true);
                ssl.setUseClientMode(false);
                s = ssl;
                req = Request.read(ssl.getInputStream(), req.host);
            }
            if (req == null) return;
            if (s == raw) {
                synchronized (state) {
                    cleartextPaths.add(req.path);
                }
            }
            Response resp;
            try {
                resp = routes.handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Response.json(500, "{\"status\":0,\"msg\":\"服务器内部错误\"}");
            }
            resp.write(s.getOutputStream());
        } catch (Exception e) {
            // the other side went away, or spoke no HTTP
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = BackendStub.class.getResourceAsStream("/backend/stub.p12")) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            // The JDK's own TLS, even when a test framework put another provider first.
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    static class Request {
        String method, host, path;
        /** Lower-case names; repeated headers joined with "; ". */
        final Map<String, String> headers = new HashMap<>();
        /** Query string and form fields together; the body wins over the query. */
        final Map<String, String> params = new HashMap<>();
        final List<String> sessionIds = new ArrayList<>();

        String param(String name) {
            return params.get(name);
        }

        /** One request, null when there is none. ISO-8859-1 reads one char a byte; form bodies are ASCII. */
        static Request read(InputStream stream, String tunnelHost) throws IOException {
            BufferedReader in = new BufferedReader(new InputStreamReader(stream, ISO_8859_1));
            String line = in.readLine();
            if (line == null || line.isEmpty()) return null;
            String[] parts = line.split(" ");
            Request req = new Request();
            req.method = parts[0];
            String uri = parts[1];
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                int c = h.indexOf(':');
                req.headers.merge(h.substring(0, c).toLowerCase(Locale.ROOT), h.substring(c + 1).trim(), (a, b) -> a + "; " + b);
            }
            // a host:port to CONNECT to, an absolute URI through the proxy, or a path in the tunnel to tunnelHost
            String host = "CONNECT".equals(req.method) ? uri : tunnelHost;
            if (uri.contains("://")) {
                uri = uri.substring(uri.indexOf("://") + 3);
                int slash = uri.indexOf('/');
                host = slash < 0 ? uri : uri.substring(0, slash);
                uri = slash < 0 ? "/" : uri.substring(slash);
            }
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            if ("CONNECT".equals(req.method)) return req;
            int q = uri.indexOf('?');
            if (q >= 0) parseForm(uri.substring(q + 1), req.params);
            req.path = URLDecoder.decode(q >= 0 ? uri.substring(0, q) : uri, "UTF-8");

            char[] body = new char[Integer.parseInt(req.headers.getOrDefault("content-length", "0"))];
            for (int n = 0, k; n < body.length; n += k) {
                if ((k = in.read(body, n, body.length - n)) < 0) throw new EOFException();
            }
            parseForm(new String(body), req.params);

            for (String cookie : req.headers.getOrDefault("cookie", "").split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && "JSESSIONID".equalsIgnoreCase(kv[0])) req.sessionIds.add(kv[1].replace("\"", ""));
            }
            return req;
        }

        /** application/x-www-form-urlencoded: the only body the app sends. */
        private static void parseForm(String s, Map<String, String> params) throws IOException {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!name.isEmpty()) params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static class Response {
        final int code;
        final String contentType;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int code, String text) {
            return new Response(code, "application/json;charset=UTF-8", text.getBytes(UTF_8));
        }

        void write(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error")
                    + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length
                    + "\r\nCache-Control: no-cache\r\n");
            for (String c : cookies) head.append("Set-Cookie: ").append(c).append("\r\n");
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(UTF_8));
            out.write(body);
            out.flush();
        }
    }
}

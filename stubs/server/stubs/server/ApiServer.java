// Stand-in for the app's own API server (gw.service.example and its siblings), which can't be had
// here: a small working server on 127.0.0.1 over TLS, with a certificate made when it starts. It
// answers the endpoints that the app's jobs call, in the envelope that the app's converter reads
// ({"ret":1,"data":...}; any other ret is an error carrying "msg"), from the in-memory Store that
// the requests change; and the room websocket /ws (LiveWebSocket framing, see RoomSocket).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class ApiServer {

    /** A failed call: answered as {"ret":ret,"msg":msg}. */
    static final class ApiError extends Exception {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** One request as the handlers see it. */
    static final class Call {
        final RecordedRequest request;
        final JsonObject body;
        final Store.User user;

        Call(RecordedRequest request, JsonObject body, Store.User user) {
            this.request = request;
            this.body = body;
            this.user = user;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String str(String key, String def) {
            String s = str(key);
            return s == null ? def : s;
        }

        long num(String key, long def) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                return def;
            }
            try {
                return e.getAsLong();
            } catch (RuntimeException ex) {
                return def;
            }
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        Store.User me() throws ApiError {
            if (user == null) {
                throw new ApiError(-2, "not logged in");
            }
            return user;
        }
    }

    interface Handler {
        Object handle(Call call) throws ApiError;
    }

    static final Gson GSON = new Gson();
    /**
     * The storage host written in AppConfigManager and EgretManager: the run's proxy setting sends
     * its requests here (see refuseOtherHosts), and this server's certificate names it too.
     */
    static final String STORAGE_HOST = "s3.ap-southeast-1.amazonaws.com";
    /** The engine logs every request at INFO: held here so the level set at start stays. */
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private MockWebServer server;
    private ServerSocket otherHosts;
    private final List<String> refused = new ArrayList<>();
    private final java.util.Set<String> failNext = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private HeldCertificate certificate;
    private File trustStore;
    private RoomSocket rooms;
    private final Routes handlers;

    public ApiServer() {
        handlers = Routes.install(this);
    }

    Routes routesView() {
        return handlers;
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts the server on 127.0.0.1 (any free port) and returns "127.0.0.1:port". */
    public synchronized String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        certificate = new HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName(STORAGE_HOST)
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        rooms = new RoomSocket(this);
        QUIET.setLevel(java.util.logging.Level.WARNING);
        server = new MockWebServer();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return ApiServer.this.dispatch(request);
            }
        });
        server.start(loopback, port);
        trustStore = writeTrustStore();
        return address();
    }

    public synchronized void shutdown() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    /** "127.0.0.1:port": the value for AppPrefs' apiConfig (serverApi, webApi, h5Api, activityApi). */
    public String address() {
        return "127.0.0.1:" + server.getPort();
    }

    public X509Certificate certificate() {
        return certificate.certificate();
    }

    /** Trusts this server's certificate and the platform's CAs (for a client in the same process). */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .addPlatformTrustedCertificates()
                .build();
    }

    /**
     * A PKCS12 trust store (password "changeit") that holds the JDK's CAs and this server's
     * certificate, written at start: point javax.net.ssl.trustStore at it.
     */
    public File trustStorePath() {
        return trustStore;
    }

    /** Sets the javax.net.ssl.trustStore* properties of this JVM to trustStorePath(). */
    public void trustInThisProcess() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /**
     * Points this JVM's proxy settings (http.proxyHost/Port, https.proxyHost/Port) at a second
     * listener on this machine. A tunnel to the storage host (CONNECT STORAGE_HOST:443) is joined
     * to this server, which serves that host's config files from its store; every other request
     * (a host that the code names) is refused with 502, fails, and takes the code's own error
     * path. Requests to 127.0.0.1 stay direct (the JVM's default http.nonProxyHosts).
     */
    public synchronized void refuseOtherHosts() throws IOException {
        otherHosts = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = otherHosts.accept();
                    Thread one = new Thread(() -> proxy(client), "stub-proxy");
                    one.setDaemon(true);
                    one.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-proxy-accept");
        accept.setDaemon(true);
        accept.start();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(otherHosts.getLocalPort()));
        }
    }

    /** The request lines that refuseOtherHosts() has refused so far ("CONNECT host:443 HTTP/1.1", ...). */
    public List<String> refusedRequests() {
        synchronized (refused) {
            List<String> lines = new ArrayList<>(refused);
            refused.clear();
            return lines;
        }
    }

    /** One proxied connection: its request head is read, then it is tunnelled here or refused. */
    private void proxy(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String line = headLine(in);
            while (!headLine(in).isEmpty()) {
                // the rest of the head: nothing in it is needed
            }
            OutputStream out = client.getOutputStream();
            if (!line.startsWith("CONNECT " + STORAGE_HOST + ":443 ")) {
                synchronized (refused) {
                    refused.add(line);
                }
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket api = new Socket(InetAddress.getByName("127.0.0.1"), server.getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread back = new Thread(() -> pipe(api, client), "stub-proxy-back");
            back.setDaemon(true);
            back.start();
            pipe(client, api);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** A line of a request head, read a byte at a time so that nothing after the head is taken. */
    private static String headLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed in the request head");
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // either side went away
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The verification code last sent to a number (as a test reads it from the SMS). */
    public synchronized String lastCode(String areaCode, String phone) {
        synchronized (store) {
            return store.codes.get(areaCode + ":" + phone);
        }
    }

    /** The next request to this path fails (503, as a network that drops it a moment). */
    public void failNext(String path) {
        failNext.add(path);
    }

    /** Adds coins to a member's balance (as a completed top-up would: the stand-in never completes one). */
    public void grantCoins(long mid, long coins) {
        synchronized (store) {
            Store.User u = store.users.get(mid);
            if (u != null) {
                u.coins += coins;
            }
        }
    }

    /** How a member buys coins from now on (1 Google Play, 2 the web invoice), as his region would set it. */
    public void setRechargeType(long mid, int type) {
        synchronized (store) {
            store.users.get(mid).rechargeType = type;
        }
    }

    /**
     * A member likes a comment of another member's (the app of this build has no comment screens,
     * so a test stands in for the liker): the owner gets it among his alerts.
     */
    public void likeComment(long ownerMid, long commentId, String comment, long likerMid) {
        synchronized (store) {
            Map<String, Object> src = new java.util.LinkedHashMap<>();
            src.put("id", commentId);
            src.put("mid", ownerMid);
            src.put("review", comment);
            store.addAlert(store.users.get(ownerMid), store.users.get(likerMid), 110, 10, src);
        }
    }

    /** The platform bans a live room: the live ends and everyone in the room is told (807). */
    public void banRoom(long sid, String msg, int hours) {
        synchronized (store) {
            Store.Room r = store.roomsBySid.get(sid);
            if (r != null) {
                r.live = false;
                r.ended = true;
                r.updateTime = System.currentTimeMillis() / 1000;
                rooms().banned(r, msg, hours);
            }
        }
    }

    /** Moves this server's clock on, as that much time passing would: paid rooms' times run out (RoomSocket.tick). */
    public void passTime(long seconds) {
        synchronized (store) {
            store.clock += seconds;
        }
        rooms().tick();
    }

    /** A PK's time passes (it runs on the wall clock, 300 s): it started that many seconds earlier. */
    public void passPkTime(int pkId, long seconds) {
        synchronized (store) {
            store.pks.get(pkId).startTime -= seconds;
        }
    }

    /** The reports members have sent: the path and body of each, oldest first. */
    public List<String> reports() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> r : store.reports) {
                out.add(r.get("path") + " " + r.get("body"));
            }
            return out;
        }
    }

    /** The address book a member last uploaded ("name phone" each); empty when none came. */
    public List<String> contacts(long mid) {
        synchronized (store) {
            return new ArrayList<>(store.contacts.getOrDefault(mid, new ArrayList<>()));
        }
    }

    /** Publishes an app release: its package is stored and served like images, the update check offers it. */
    public void publishRelease(String version, byte[] apk, boolean force) {
        synchronized (store) {
            Store.Release r = new Store.Release();
            r.version = version;
            r.packageId = store.putImage(apk, "application/vnd.android.package-archive");
            r.force = force;
            store.release = r;
        }
    }

    RoomSocket rooms() {
        return rooms;
    }

    String baseUrl() {
        return "https://" + address();
    }

    private File writeTrustStore() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            int i = 0;
            for (javax.net.ssl.TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    for (X509Certificate ca : ((X509TrustManager) tm).getAcceptedIssuers()) {
                        ks.setCertificateEntry("ca" + (i++), ca);
                    }
                }
            }
            ks.setCertificateEntry("stub-api-server", certificate.certificate());
            File file = File.createTempFile("stub-api-server-", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                ks.store(out, "changeit".toCharArray());
            }
            return file;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        if (path.equals("/ws")) {
            return rooms.upgrade(query);
        }
        if ("GET".equals(request.getMethod()) && path.startsWith("/img/")) {
            return image(path.substring(5));
        }
        if ("GET".equals(request.getMethod()) && path.startsWith("/invoice/")) {
            return invoicePage(path.substring(9));
        }
        if ("GET".equals(request.getMethod())) {
            synchronized (store) {
                JsonElement file = handlers.configFile(path);
                if (file != null) {
                    return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                            .setBody(file.toString());
                }
            }
        }
        if (failNext.remove(path)) {
            return new MockResponse().setResponseCode(503);
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject body = new JsonObject();
        Buffer raw = request.getBody();
        String text = raw == null ? "" : raw.clone().readUtf8();
        String contentType = request.getHeader("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data") && raw != null) {
            // an upload: the fields of its "json" part are the app's params, its other parts are read by name
            body = multipart(contentType, raw.clone().readByteArray());
            text = "";
        }
        if (!text.trim().isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                return envelope(-1, "bad request body", null);
            }
        }
        try {
            Object data;
            synchronized (store) {
                String token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : null;
                data = handler.handle(new Call(request, body, store.byToken(token)));
            }
            return envelope(1, null, data);
        } catch (ApiError e) {
            return envelope(e.ret, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(-1, "server error: " + e, null);
        }
    }

    /**
     * A multipart body as the handlers read it: the fields of its "json" part (the app's params),
     * and each other part's text under its name (e.g. "file").
     */
    private static JsonObject multipart(String contentType, byte[] raw) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject body = new JsonObject();
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find() || part.length() < head + 6) {
                continue;
            }
            String value = new String(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            if (name.group(1).equals("json")) {
                JsonElement json = JsonParser.parseString(value);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        body.add(e.getKey(), e.getValue());
                    }
                }
            } else {
                body.addProperty(name.group(1), value);
            }
        }
        return body;
    }

    private MockResponse image(String id) {
        synchronized (store) {
            try {
                long key = Long.parseLong(id);
                byte[] data = store.images.get(key);
                if (data != null) {
                    return new MockResponse().setHeader("Content-Type", store.imageTypes.get(key))
                            .setBody(new Buffer().write(data));
                }
            } catch (NumberFormatException ignored) {
                // not one of ours
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A web invoice's page: what it is for, and that it is not paid (nothing is paid here). */
    private MockResponse invoicePage(String id) {
        synchronized (store) {
            for (Map<String, Object> order : store.orders.values()) {
                if (id.equals(order.get("invoice_id"))) {
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<html><body><h1>Invoice " + id + "</h1><p>" + order.get("coins") + " coins: "
                                    + order.get("cash") + "</p><p>Not paid</p></body></html>");
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse envelope(int ret, String msg, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("ret", ret);
        if (msg != null) {
            out.addProperty("msg", msg);
        }
        if (data != null) {
            out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(out.toString());
    }

    /** Starts the server and prints its address and trust store; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer server = new ApiServer();
        String address = server.start(port);
        System.out.println("address=" + address);
        System.out.println("truststore=" + server.trustStorePath().getAbsolutePath() + " (PKCS12, password changeit)");
        System.out.flush();
        Thread.currentThread().join();
    }
}

// Stand-in for the app's server, used by the tests and the start command.
// A small proxy-style HTTP/1.1 server on 127.0.0.1: the app keeps its real URLs and reaches this
// server through the JVM proxy settings. Plain requests come in absolute form, https comes as
// CONNECT and is then served over TLS with the key store made by the build (target/stub.jks).
// The endpoints and the in-memory state live in Api.
package stubserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public final class StubServer {
    /** Every request received, oldest first. */
    public final List<Received> requests = new CopyOnWriteArrayList<>();
    /** Endpoints and stored state (users, ads, images, SMS codes, tokens). */
    public final Api api;

    private final int wantedPort;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;
    private volatile boolean running;
    private SSLContext tls;

    public StubServer(int port) {
        this.wantedPort = port;
        this.api = new Api();
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        stub.start();
        System.out.println("stub server listening on 127.0.0.1:" + stub.port());
        new CountDownLatch(1).await();
    }

    public synchronized StubServer start() throws IOException {
        if (running) return this;
        tls = loadTls();
        server = new ServerSocket(wantedPort, 50, InetAddress.getLoopbackAddress());
        running = true;
        daemon(this::acceptLoop, "stub-accept-" + server.getLocalPort());
        return this;
    }

    /** Closes the listening socket and every open connection. */
    public synchronized void stop() {
        running = false;
        close(server);
        open.forEach(StubServer::close);
        open.clear();
    }

    private static void close(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    public int port() { return server.getLocalPort(); }

    /** Points the JVM's http and https proxy at this server so the app's URLs reach it. */
    public void useAsProxy() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
    }

    public static void clearProxy() {
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"}) {
            System.clearProperty(key);
        }
    }

    // ---- access for tests ----

    /** The last SMS code generated for this mobile (login or marketer verification), or null. */
    public String smsCode(String mobile) { return api.smsCode(mobile); }

    /** Makes the user if needed and returns a fresh token for "Authorization: Bearer". */
    public String login(String mobile) { return api.login(mobile); }

    public Api.User user(String mobile) { return api.user(mobile); }

    public List<Api.Ad> ads() { return api.ads(); }

    public Api.Ad ad(int id) { return api.ad(id); }

    /** The most recent request for this path (e.g. "/api/login/password"), or null. */
    public Received last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) return requests.get(i);
        }
        return null;
    }

    public int count(String path) {
        return (int) requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /** Waits until at least count requests for path have arrived; returns the last one, or null on timeout. */
    public Received await(String path, int count, long timeoutMillis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMillis; count(path) < count; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) return null;
        }
        return last(path);
    }

    // ---- transport ----

    private static SSLContext loadTls() {
        File file = new File(System.getProperty("stub.keystore", "target/stub.jks"));
        try {
            char[] password = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance(file, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            System.err.println("stub server: no TLS (" + file + "): " + e);
            return null;
        }
    }

    private static void daemon(Runnable task, String name) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                open.add(socket);
                daemon(() -> serve(socket), "stub-conn");
            } catch (IOException e) {
                if (running) System.err.println("stub server accept: " + e);
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String scheme = "http";
            String tunnelHost = null;
            while (running) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                if (parts.length < 3) return;
                Map<String, String> headers = readHeaders(in);
                if (parts[0].equals("CONNECT")) {
                    tunnelHost = parts[1].contains(":") ? parts[1].substring(0, parts[1].lastIndexOf(':')) : parts[1];
                    if (tls == null) {
                        write(out, new Api.Reply(502, "text/plain", "no TLS key store".getBytes(StandardCharsets.UTF_8)), false);
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, tunnelHost, 443, true);
                    ssl.setUseClientMode(false);
                    open.add(ssl);
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = new BufferedOutputStream(ssl.getOutputStream());
                    scheme = "https";
                    continue;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                String target = parts[1];
                String host = tunnelHost;
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI uri = URI.create(target);
                    host = uri.getHost();
                    target = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                            + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                } else if (host == null && headers.containsKey("host")) {
                    host = headers.get("host").replaceAll(":\\d+$", "");
                }
                Received request = new Received(parts[0], scheme, host, target, headers, body);
                requests.add(request);
                Api.Reply reply;
                try {
                    reply = api.handle(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Api.error(500, "خطای داخلی: " + e);
                }
                String connection = headers.getOrDefault("connection", headers.getOrDefault("proxy-connection", ""));
                boolean keepAlive = !connection.equalsIgnoreCase("close") && !parts[2].equals("HTTP/1.0");
                write(out, reply, keepAlive);
                if (!keepAlive) return;
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable
        } finally {
            open.remove(socket);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            for (String trailer = readLine(in); trailer != null && !trailer.isEmpty(); trailer = readLine(in)) {
                // trailers are ignored
            }
            return body.toByteArray();
        }
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
        byte[] body = in.readNBytes(length);
        if (body.length < length) throw new IOException("truncated body");
        return body;
    }

    private static void write(OutputStream out, Api.Reply reply, boolean keepAlive) throws IOException {
        String head = "HTTP/1.1 " + reply.status() + " " + reason(reply.status()) + "\r\n"
                + "Content-Type: " + reply.contentType() + "\r\n"
                + "Content-Length: " + reply.body().length + "\r\n"
                + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "Cache-Control: no-cache\r\n"
                // What Android's own HTTP stack adds to every response; the app reads the status from it.
                + "X-Android-Response-Source: NETWORK " + reply.status() + "\r\n"
                + "Connection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body());
        out.flush();
    }

    private static String reason(int status) {
        return Map.of(200, "OK", 401, "Unauthorized", 404, "Not Found", 422, "Unprocessable Entity", 502, "Bad Gateway")
                .getOrDefault(status, "Error");
    }
}

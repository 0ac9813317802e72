// Stand-in for the SDK's servers (ad server, config servers, report endpoints, CDNs), which can't be had here.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One plain HTTP server on 127.0.0.1 that answers every request the SDK sends, computed from what
 * it is sent. The SDK reaches it as an HTTP proxy (the JVM's http.proxyHost / http.proxyPort), so a
 * request line carries the absolute URL and the host tells which server was meant; plain paths with
 * a Host header work too.
 * <ul>
 * <li>config.adplatform.example and config.example, /v1/getFlags and /v1/getConfig: the config of
 * the feature named in the request ({@link ConfigAnswers}).</li>
 * <li>gateway.example /v4/json, /v5/json, /v6/json: ads built from the posted request
 * ({@link AdAnswers}).</li>
 * <li>&lt;network&gt;.network.standin.example /fill: the other platforms' ads ({@link PlatformAnswers}).</li>
 * <li>paths ending .png/.jpg/.jpeg/.gif/.webp: a generated solid-colour image; landing.standin.example:
 * a small landing page; .mp4: placeholder video bytes; .apk: a small archive; the banner style CDN files: the templates the SDK
 * ships ({@link MediaAnswers}).</li>
 * <li>anything else is a report: logged (with its type t and op1, a ?dsd= query decoded) and answered
 * 200 with {"code":0}.</li>
 * </ul>
 * Every request is written to a thread-safe log ({@link #log()}).
 */
public class StandInServer {

    /** Host of the generated images, icons and downloads named in the ads. */
    public static final String CDN_HOST = "cdn.standin.example";
    /** Host of the landing pages named in the ads. */
    public static final String LANDING_HOST = "landing.standin.example";
    /** Host of the impression, click and win URLs named in the ads. */
    public static final String REPORT_HOST = "report.standin.example";

    private final List<Served> log = Collections.synchronizedList(new ArrayList<Served>());
    private final Set<String> configuredSlots = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Set<String> seenSlots = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Map<String, List<String>> slotDsps = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();
    private final AtomicInteger searchCounter = new AtomicInteger();
    private final ConfigAnswers configAnswers = new ConfigAnswers(this);
    private final AdAnswers adAnswers = new AdAnswers(this);
    private final MediaAnswers mediaAnswers = new MediaAnswers();
    private final PlatformAnswers platformAnswers = new PlatformAnswers();

    private HttpServer server;
    private ExecutorService executor;
    private int port = -1;

    /**
     * One request the server answered.
     */
    public static final class Served {
        public final long time;
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final int status;
        public final String summary;

        Served(String method, String host, String path, String query, int status, String summary) {
            this.time = System.currentTimeMillis();
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.status = status;
            this.summary = summary;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null || query.isEmpty() ? "" : "?" + shorten(query, 160))
                    + " -> " + status + " " + summary;
        }
    }

    /**
     * Starts the server on 127.0.0.1. Port 0 takes any free port. Returns the port bound.
     */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return this.port;
        }
        MediaAnswers.captureShippedStyles();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        final AtomicInteger threads = new AtomicInteger();
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http-" + threads.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        this.port = s.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        port = -1;
    }

    /** The bound port, or -1 when not started. */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Points this JVM's plain-http traffic at the server: http.proxyHost / http.proxyPort, the
     * setting the SDK is reached with.
     */
    public void useAsHttpProxy() {
        int p = getPort();
        if (p < 0) {
            throw new IllegalStateException("not started");
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
    }

    /**
     * Declares an ad slot of the publisher, as the slot list of a media on the real config server:
     * the bidding config lists it with the DSPs given (in that order; "adx", "topon", "tradplus",
     * "admob", "admost"; "topon:0" puts one in layer 0, asked first), or with the DSP "adx" when none is given. Slots seen in ad requests are
     * listed as well, with "adx".
     */
    public void configureSlot(String slotId, String... dsps) {
        if (slotId != null && !slotId.isEmpty()) {
            configuredSlots.add(slotId);
            if (dsps != null && dsps.length > 0) {
                slotDsps.put(slotId, java.util.Arrays.asList(dsps.clone()));
            }
        }
    }

    /**
     * Sets the eCPM the other platforms' networks give the ads of a placement ({@link PlatformAnswers}),
     * as a network's campaign would.
     */
    public void platformPrice(String placement, double ecpm) {
        platformAnswers.price(placement, ecpm);
    }

    /** A copy of the log, oldest first. */
    public List<Served> log() {
        synchronized (log) {
            return new ArrayList<Served>(log);
        }
    }

    /** The log as text, one line per request. */
    public String logText() {
        StringBuilder sb = new StringBuilder();
        for (Served s : log()) {
            sb.append(s).append('\n');
        }
        return sb.toString();
    }

    /** The entries of the log whose host equals host (or all, for null). */
    public List<Served> logFor(String host) {
        List<Served> out = new ArrayList<Served>();
        for (Served s : log()) {
            if (host == null || host.equalsIgnoreCase(s.host)) {
                out.add(s);
            }
        }
        return out;
    }

    // ---- package helpers ----

    List<String> knownSlots() {
        Set<String> all = new LinkedHashSet<String>();
        synchronized (configuredSlots) {
            all.addAll(configuredSlots);
        }
        synchronized (seenSlots) {
            all.addAll(seenSlots);
        }
        return new ArrayList<String>(all);
    }

    /** The DSPs the bidding config names for a slot, "adx" unless configureSlot named others. */
    List<String> dspsOf(String slotId) {
        List<String> dsps = slotDsps.get(slotId);
        return dsps != null ? dsps : Collections.singletonList("adx");
    }

    void slotSeen(String slotId) {
        if (slotId != null && !slotId.isEmpty()) {
            seenSlots.add(slotId);
        }
    }

    String nextSearchId() {
        return "standin-" + Long.toString(System.currentTimeMillis(), 36) + "-" + searchCounter.incrementAndGet();
    }

    /**
     * The answer to one request.
     */
    static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final String summary;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        /** When above 0, the body is sent in about 20 pieces with this pause (ms) after each. */
        int pieceDelayMs;

        Answer(int status, String contentType, byte[] body, String summary) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.summary = summary;
        }

        static Answer json(int status, String json, String summary) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), summary);
        }
    }

    /**
     * The request as the handlers see it.
     */
    static final class Incoming {
        final String method;
        final String host;
        final String path;
        final String rawQuery;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Incoming(String method, String host, String path, String rawQuery, Headers headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.rawQuery = rawQuery;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        String param(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String host = "";
        String path = "/";
        String rawQuery = null;
        Answer answer;
        try {
            URI uri = exchange.getRequestURI();
            host = uri.getHost();
            if (host == null || host.isEmpty()) {
                host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "";
                }
                int colon = host.lastIndexOf(':');
                if (colon > 0 && host.indexOf(']') < colon) {
                    host = host.substring(0, colon);
                }
            }
            host = host.toLowerCase(Locale.ROOT);
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            rawQuery = uri.getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            Incoming in = new Incoming(method, host, path, rawQuery, exchange.getRequestHeaders(), body);
            answer = route(in);
        } catch (Throwable t) {
            answer = Answer.json(500, "{\"code\":500,\"message\":\"stand-in failure\"}", "failure: " + t);
        }
        log.add(new Served(method, host, path, rawQuery, answer.status, answer.summary));
        try {
            Headers out = exchange.getResponseHeaders();
            out.set("Content-Type", answer.contentType);
            for (Map.Entry<String, String> h : answer.headers.entrySet()) {
                out.set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equalsIgnoreCase(method);
            byte[] body = answer.body == null ? new byte[0] : answer.body;
            exchange.sendResponseHeaders(answer.status, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) {
                OutputStream os = exchange.getResponseBody();
                int piece = answer.pieceDelayMs > 0 ? Math.max(1, (body.length + 19) / 20) : body.length;
                for (int off = 0; off < body.length; off += piece) {
                    os.write(body, off, Math.min(piece, body.length - off));
                    if (answer.pieceDelayMs > 0) {
                        os.flush();
                        try {
                            Thread.sleep(answer.pieceDelayMs);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                os.close();
            }
        } finally {
            exchange.close();
        }
    }

    private Answer route(Incoming in) {
        String host = in.host;
        String path = in.path;
        String lowerPath = path.toLowerCase(Locale.ROOT);
        if ((host.equals("config.adplatform.example") || host.equals("config.example"))
                && (path.equals("/v1/getFlags") || path.equals("/v1/getConfig"))) {
            return configAnswers.answer(in);
        }
        if (host.equals("gateway.example") && path.matches("/v[0-9]+/json")) {
            return adAnswers.answer(in);
        }
        if (host.endsWith(PlatformAnswers.HOST_SUFFIX) && path.equals("/fill")) {
            return platformAnswers.answer(in);
        }
        if (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")
                || lowerPath.endsWith(".gif") || lowerPath.endsWith(".webp")) {
            return mediaAnswers.image(in);
        }
        if (host.equals(LANDING_HOST)) {
            return mediaAnswers.landingPage(in);
        }
        if (lowerPath.endsWith(".mp4")) {
            return mediaAnswers.video(in);
        }
        if (lowerPath.endsWith(".apk")) {
            return mediaAnswers.apk(in);
        }
        if (lowerPath.endsWith("/overseas_json_version_gzip")) {
            return mediaAnswers.styleVersion(in);
        }
        if (lowerPath.endsWith("/overseas_json.json")) {
            return mediaAnswers.styleList(in);
        }
        // Reports: ?dsd= URLs, bidsdk and bug reports, impression/click/win monitors, anything else.
        Map<String, String> report = reportQuery(in.rawQuery);
        String what = (in.query.containsKey("dsd") ? "report (dsd)" : "report")
                + (report.containsKey("t") ? " t=" + report.get("t") : "")
                + (report.containsKey("op1") ? " op1=" + shorten(report.get("op1"), 60) : "");
        if (in.body.length > 0) {
            what += ", body " + in.body.length + " bytes";
        }
        return Answer.json(200, "{\"code\":0}", what);
    }

    // ---- small utilities ----

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toByteArray();
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    /**
     * A report's query, decoded: a ?dsd= query (URL-safe Base64 of the plain query, as the SDK's
     * encrypted report URLs carry it) is unpacked first.
     */
    public static Map<String, String> reportQuery(String rawQuery) {
        Map<String, String> query = parseQuery(rawQuery);
        String dsd = query.get("dsd");
        if (dsd != null) {
            try {
                return parseQuery(new String(java.util.Base64.getUrlDecoder().decode(dsd), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return query;
            }
        }
        return query;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String shorten(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max) + "...";
    }
}

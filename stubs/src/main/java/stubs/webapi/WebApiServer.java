/*
 * Stand-in web API (stubs.webapi): a small local HTTP server, on the JDK's com.sun.net.httpserver,
 * that takes the place of the vendor web API (the app's web_api_url and web_resources_url) and of
 * the usage-log servers (the sdp_config_*_url resources), which can't be had here. It answers the
 * endpoints the app calls in the JSON shapes the app's own parsers read; what it is sent (tokens,
 * agreements, cloud-sync objects, usage logs) it keeps in memory for as long as it runs.
 *
 * Start it:  java -cp stubs/target/stubs-2.3.0.jar stubs.webapi.WebApiServer [port]   (default 18080)
 * Tests:     WebApiServer.start(18080) ... WebApiServer.stop()
 */
package stubs.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WebApiServer {

    public static final int DEFAULT_PORT = 18080;
    static final String SERVICE_NAME = "transfer";
    static final String APP_PACKAGE = "jp.co.draratro.imagingedgemobile.transfer";

    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    private static volatile boolean sServiceAvailable = true;
    private static volatile long sMinVersionCode = 230250522L;

    private WebApiServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in web API listening on http://127.0.0.1:" + port);
    }

    /**
     * Starts the server on 127.0.0.1:port (0: any free port, see {@link #port()}). A second call while it runs does nothing; when the port
     * is already held by a running stand-in (another process started with the start command), that
     * one is used.
     *
     * @return true when this call (or an earlier one in this process) started the server
     */
    public static synchronized boolean start(int port) throws IOException {
        if (sServer != null) {
            return true;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (BindException e) {
            if (isStandInRunning(port)) {
                return false;
            }
            throw e;
        }
        server.createContext("/", WebApiServer::handle);
        sExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-web-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
        return true;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sExecutor = null;
        }
    }

    /** The port the server of this process listens on, or -1 when it does not run. */
    public static synchronized int port() {
        return sServer == null ? -1 : sServer.getAddress().getPort();
    }

    /** Maintenance switch: while false, GET /api/v1/service reports the service unavailable. */
    public static void setServiceAvailable(boolean available) {
        sServiceAvailable = available;
    }

    /** The minimum versionCode the version config file asks for (force update above the app's own). */
    public static void setMinVersionCode(long versionCode) {
        sMinVersionCode = versionCode;
    }

    /** Whether this stand-in handed out that speech API key (the speech stand-in, stubs.speech, asks). */
    public static boolean isSpeechKey(String key) {
        return TransferApi.SPEECH_KEYS.contains(key);
    }

    private static boolean isStandInRunning(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v1/service").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return SERVICE_NAME.equals(Json.parseObject(body).get("service_name"));
            } finally {
                c.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            route(call);
        } catch (RuntimeException e) {
            call.json(500, error("server_error", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void route(Call call) throws IOException {
        String path = call.path();
        if (path.startsWith("/api/file/v1/") || path.startsWith(CloudStorage.UPLOAD_PATH)) {
            CloudStorage.handle(call);
        } else if (path.startsWith("/api/transfer/v1/")) {
            TransferApi.handle(call);
        } else if (path.startsWith("/api/v1/")) {
            AccountApi.handle(call);
        } else if (path.startsWith("/sdp/")) {
            UsageLogApi.handle(call);
        } else if (path.equals("/clients/transfer/android-version-config.json") && call.isMethod("GET")) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("minVerCode", String.valueOf(sMinVersionCode));
            config.put("minVerPackageName", APP_PACKAGE);
            config.put("updateUrl", "market://details?id=" + APP_PACKAGE);
            call.json(200, config);
        } else if (path.startsWith("/clients/pp/") || path.startsWith("/resources/")) {
            AccountApi.page(call);
        } else {
            call.json(404, error("not_found", path));
        }
    }

    static boolean isServiceAvailable() {
        return sServiceAvailable;
    }

    static Map<String, Object> error(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", code);
        body.put("message", message);
        return body;
    }

    /** One request and its answer. */
    static final class Call {
        private final HttpExchange mExchange;
        private byte[] mBody;

        Call(HttpExchange exchange) {
            mExchange = exchange;
        }

        String method() {
            return mExchange.getRequestMethod();
        }

        boolean isMethod(String method) {
            return method.equalsIgnoreCase(mExchange.getRequestMethod());
        }

        /** The decoded path. */
        String path() {
            return mExchange.getRequestURI().getPath();
        }

        String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        /** "http://host:port" as the client addressed this server. */
        String origin() {
            String host = header("Host");
            if (host == null) {
                InetSocketAddress local = mExchange.getLocalAddress();
                host = local.getAddress().getHostAddress() + ":" + local.getPort();
            }
            return "http://" + host;
        }

        /** The decoded query parameters (first value of each). */
        Map<String, String> query() {
            Map<String, String> params = new LinkedHashMap<>();
            String raw = mExchange.getRequestURI().getRawQuery();
            if (raw == null || raw.isEmpty()) {
                return params;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return params;
        }

        byte[] body() throws IOException {
            if (mBody == null) {
                try (InputStream in = mExchange.getRequestBody()) {
                    mBody = in.readAllBytes();
                }
            }
            return mBody;
        }

        String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        /** The request body as a JSON object, or null when it is not one. */
        Map<String, Object> bodyJson() throws IOException {
            try {
                return Json.parseObject(bodyText());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        /** The token of an "Authorization: Bearer <token>" header, or null. */
        String bearerToken() {
            String auth = header("Authorization");
            if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return null;
            }
            String token = auth.substring(7).trim();
            return token.isEmpty() ? null : token;
        }

        void setHeader(String name, String value) {
            mExchange.getResponseHeaders().set(name, value);
        }

        void json(int status, Object body) throws IOException {
            send(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        }

        void html(int status, String html) throws IOException {
            send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            body();
            if (contentType != null) {
                setHeader("Content-Type", contentType);
            }
            if (isMethod("HEAD")) {
                mExchange.sendResponseHeaders(status, -1);
                return;
            }
            mExchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream os = mExchange.getResponseBody()) {
                    os.write(bytes);
                }
            }
        }

        /** An answer without a body: 204, a redirect, or HEAD. */
        void empty(int status) throws IOException {
            body();
            mExchange.sendResponseHeaders(status, -1);
        }
    }
}

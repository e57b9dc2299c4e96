/*
 * Stand-in web API (stubs.webapi): the usage-log servers the csx SDK talks to, under /sdp/log/
 * (sdp_config_base_log_uploader_url) and /sdp/opting/ (sdp_config_base_opting_manager_url).
 * Remote config: GET <base>/<app id>/<resource> answers the metadata {fileName, url, digest} of the
 * config file <resource>.json, which holds, for "actionlog_config", the upload endpoint (a log is sent as
 * soon as it is queued) and, for
 * "OptingManagerConfig[-<id>]", the opting-manager endpoint. POST <base>/<app id>/upload takes a
 * JSON array of action logs (X-CSX-APIKEY header required) and keeps them; the opting-manager API
 * .../v1/<service id>/<sha-256 of the unique id>/<agreement id>/ak_agreements keeps agreements:
 * POST registers one, PATCH changes its attributes and ids, GET returns it (404 when unknown).
 */
package stubs.webapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UsageLogApi {

    private static final String LOG_BASE = "/sdp/log/";
    private static final String OPTING_BASE = "/sdp/opting/";
    private static final String OPTING_API = "/sdp/opting/api/";
    private static final String ACTION_LOG_RESOURCE = "actionlog_config";
    private static final String OPTING_RESOURCE = "OptingManagerConfig";

    private static final List<Object> sLogs = Collections.synchronizedList(new ArrayList<>());
    /** Agreement path (service/user hash/agreement id) -> the agreement as last sent. */
    private static final Map<String, Map<String, Object>> sAgreements = new ConcurrentHashMap<>();

    private UsageLogApi() {
    }

    /** The action logs received so far, oldest first. */
    public static List<Object> receivedLogs() {
        synchronized (sLogs) {
            return new ArrayList<>(sLogs);
        }
    }

    /** The opting-manager agreements kept, by "v1/service/user hash/agreement id". */
    public static Map<String, Map<String, Object>> agreements() {
        return new LinkedHashMap<>(sAgreements);
    }

    static void handle(WebApiServer.Call call) throws IOException {
        String path = call.path();
        if (path.startsWith(OPTING_API)) {
            agreement(call, path.substring(OPTING_API.length()));
            return;
        }
        String base = path.startsWith(LOG_BASE) ? LOG_BASE : path.startsWith(OPTING_BASE) ? OPTING_BASE : null;
        String[] parts = base == null ? new String[0] : path.substring(base.length()).split("/");
        if (parts.length != 2 || parts[0].isEmpty()) {
            call.json(404, WebApiServer.error("not_found", path));
            return;
        }
        String appId = parts[0];
        String resource = parts[1];
        if (base.equals(LOG_BASE) && resource.equals("upload") && call.isMethod("POST")) {
            upload(call);
        } else if (call.isMethod("GET") && resource.endsWith(".json")) {
            String config = config(call, base, appId, resource.substring(0, resource.length() - ".json".length()));
            if (config == null) {
                call.json(404, WebApiServer.error("not_found", path));
            } else {
                call.send(200, "application/json; charset=utf-8", config.getBytes(StandardCharsets.UTF_8));
            }
        } else if (call.isMethod("GET")) {
            String config = config(call, base, appId, resource);
            if (config == null) {
                call.json(404, WebApiServer.error("not_found", path));
                return;
            }
            Map<String, Object> metadata = new LinkedHashMap<>();
            metadata.put("fileName", resource + ".json");
            metadata.put("url", resource + ".json");
            metadata.put("digest", sha256Hex(config));
            call.json(200, metadata);
        } else {
            call.json(405, WebApiServer.error("method_not_allowed", call.method()));
        }
    }

    private static String config(WebApiServer.Call call, String base, String appId, String resource) {
        Map<String, Object> config = new LinkedHashMap<>();
        if (base.equals(LOG_BASE) && resource.equals(ACTION_LOG_RESOURCE)) {
            config.put("active", true);
            config.put("endpoint", call.origin() + LOG_BASE + appId + "/upload");
            // Each log is sent as soon as it is queued.
            config.put("dispatch", Map.of("trigger_count", 1));
        } else if (base.equals(OPTING_BASE) && (resource.equals(OPTING_RESOURCE) || resource.startsWith(OPTING_RESOURCE + "-"))) {
            config.put("opting_manager_active", true);
            config.put("base_service_id", WebApiServer.SERVICE_NAME);
            config.put("endpoint", call.origin() + OPTING_API);
            config.put("timeout", 30);
            config.put("retry_count", 1);
        } else {
            return null;
        }
        return Json.write(config);
    }

    private static boolean hasCredential(WebApiServer.Call call) {
        String key = call.header("X-CSX-APIKEY");
        return (key != null && !key.isEmpty()) || call.header("Authorization") != null;
    }

    private static void upload(WebApiServer.Call call) throws IOException {
        if (!hasCredential(call)) {
            call.json(401, WebApiServer.error("unauthorized", "X-CSX-APIKEY is required"));
            return;
        }
        Object logs;
        try {
            logs = Json.parse(call.bodyText());
        } catch (IllegalArgumentException e) {
            call.json(400, WebApiServer.error("invalid_request", e.getMessage()));
            return;
        }
        if (!(logs instanceof List)) {
            call.json(400, WebApiServer.error("invalid_request", "a JSON array of logs is required"));
            return;
        }
        sLogs.addAll((List<?>) logs);
        call.json(200, new LinkedHashMap<>());
    }

    private static void agreement(WebApiServer.Call call, String path) throws IOException {
        // v1/<service id>/<64 hex>/<agreement id>/ak_agreements (or /agreements)
        String[] parts = path.split("/");
        if (parts.length != 5 || !parts[0].equals("v1") || !parts[2].matches("[0-9a-f]{64}")
                || !(parts[4].equals("ak_agreements") || parts[4].equals("agreements"))) {
            call.json(404, WebApiServer.error("not_found", path));
            return;
        }
        if (!hasCredential(call)) {
            call.json(401, WebApiServer.error("unauthorized", "X-CSX-APIKEY is required"));
            return;
        }
        String key = parts[0] + "/" + parts[1] + "/" + parts[2] + "/" + parts[3];
        Map<String, Object> stored = sAgreements.get(key);
        if (call.isMethod("GET")) {
            if (stored == null) {
                call.json(404, WebApiServer.error("not_found", key));
            } else {
                call.json(200, stored);
            }
            return;
        }
        Map<String, Object> body = call.bodyJson();
        if (call.isMethod("POST")) {
            if (body == null || !(body.get("agreement") instanceof Map) || !(body.get("ids") instanceof Map)) {
                call.json(400, WebApiServer.error("invalid_request", "agreement and ids are required"));
                return;
            }
            sAgreements.put(key, body);
            call.json(200, body);
        } else if (call.isMethod("PATCH")) {
            if (stored == null) {
                call.json(404, WebApiServer.error("not_found", key));
                return;
            }
            if (body == null || !(body.get("ids") instanceof Map)) {
                call.json(400, WebApiServer.error("invalid_request", "ids are required"));
                return;
            }
            Map<String, Object> updated = new LinkedHashMap<>(stored);
            updated.put("attributes", body.getOrDefault("attributes", stored.get("attributes")));
            updated.put("ids", body.get("ids"));
            sAgreements.put(key, updated);
            call.json(200, updated);
        } else {
            call.json(405, WebApiServer.error("method_not_allowed", call.method()));
        }
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in web API (stubs.webapi): the user-data storage that cloud sync uses, stored for real in
 * memory, each account's data apart (a token only reaches its own user's account). Under
 * /api/file/v1/{account}/{container}: GET ?prefix= lists objects as a JSON array of
 * {name, bytes, last_modified, content_type}; GET, HEAD (Last-Modified) and DELETE (204) one
 * object; PUT one object is the pre-upload, which takes X-Content-Length and answers 201 with an
 * upload_url; a PUT of the bytes to that upload_url (no Authorization, used once) stores them.
 */
package stubs.webapi;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class CloudStorage {

    static final String UPLOAD_PATH = "/upload/";
    private static final String FILE_API = "/api/file/v1/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class StoredObject {
        final byte[] mData;
        final String mContentType;
        /** Whole seconds, as both the listing and Last-Modified give them. */
        final long mLastModified;

        StoredObject(byte[] data, String contentType, long lastModified) {
            mData = data;
            mContentType = contentType;
            mLastModified = lastModified;
        }
    }

    private static final class PendingUpload {
        final String mKey;
        final String mName;
        final long mLength;

        PendingUpload(String key, String name, long length) {
            mKey = key;
            mName = name;
            mLength = length;
        }
    }

    /** "account/container" -> object name -> object. */
    private static final Map<String, Map<String, StoredObject>> sContainers = new ConcurrentHashMap<>();
    /** Upload id -> the object it will fill. */
    private static final Map<String, PendingUpload> sUploads = new ConcurrentHashMap<>();

    private CloudStorage() {
    }

    static void handle(WebApiServer.Call call) throws IOException {
        String path = call.path();
        if (path.startsWith(UPLOAD_PATH)) {
            upload(call, path.substring(UPLOAD_PATH.length()));
            return;
        }
        // account / container [/ object name, which holds "prefix/uuid.ext"]
        String[] parts = path.substring(FILE_API.length()).split("/", 3);
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            call.json(404, WebApiServer.error("not_found", path));
            return;
        }
        String userId = AccountApi.userOf(call);
        if (userId == null) {
            call.json(401, WebApiServer.error("invalid_token", "Not signed in."));
            return;
        }
        if (!userId.equals(parts[0])) {
            call.json(403, WebApiServer.error("forbidden", "Another user's storage."));
            return;
        }
        String key = parts[0] + "/" + parts[1];
        if (parts.length == 2 || parts[2].isEmpty()) {
            if (call.isMethod("GET")) {
                list(call, key, call.query().getOrDefault("prefix", ""));
            } else {
                call.json(405, WebApiServer.error("method_not_allowed", call.method()));
            }
            return;
        }
        String name = parts[2];
        Map<String, StoredObject> container = sContainers.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        StoredObject object = container.get(name);
        switch (call.method().toUpperCase(Locale.US)) {
            case "GET":
            case "HEAD":
                if (object == null) {
                    call.json(404, WebApiServer.error("not_found", name));
                    return;
                }
                call.setHeader("Last-Modified", httpDate(object.mLastModified));
                if (call.isMethod("HEAD")) {
                    call.setHeader("Content-Length", String.valueOf(object.mData.length));
                }
                call.send(200, object.mContentType, object.mData);
                break;
            case "PUT":
                preUpload(call, key, name);
                break;
            case "DELETE":
                if (container.remove(name) == null) {
                    call.json(404, WebApiServer.error("not_found", name));
                } else {
                    call.empty(204);
                }
                break;
            default:
                call.json(405, WebApiServer.error("method_not_allowed", call.method()));
        }
    }

    private static void list(WebApiServer.Call call, String key, String prefix) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Object> list = new ArrayList<>();
        Map<String, StoredObject> container = sContainers.getOrDefault(key, new ConcurrentHashMap<>());
        for (Map.Entry<String, StoredObject> entry : new TreeMap<>(container).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("name", entry.getKey());
            info.put("bytes", entry.getValue().mData.length);
            info.put("last_modified", format.format(new Date(entry.getValue().mLastModified)));
            info.put("content_type", entry.getValue().mContentType);
            list.add(info);
        }
        call.json(200, list);
    }

    private static void preUpload(WebApiServer.Call call, String key, String name) throws IOException {
        long length;
        try {
            length = Long.parseLong(String.valueOf(call.header("X-Content-Length")).trim());
        } catch (NumberFormatException e) {
            call.json(400, WebApiServer.error("invalid_request", "X-Content-Length is required"));
            return;
        }
        byte[] id = new byte[24];
        RANDOM.nextBytes(id);
        StringBuilder uploadId = new StringBuilder();
        for (byte b : id) {
            uploadId.append(String.format("%02x", b & 0xff));
        }
        sUploads.put(uploadId.toString(), new PendingUpload(key, name, length));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("upload_url", call.origin() + UPLOAD_PATH + uploadId);
        call.json(201, body);
    }

    private static void upload(WebApiServer.Call call, String uploadId) throws IOException {
        if (!call.isMethod("PUT")) {
            call.json(405, WebApiServer.error("method_not_allowed", call.method()));
            return;
        }
        PendingUpload pending = sUploads.remove(uploadId);
        if (pending == null) {
            call.json(404, WebApiServer.error("not_found", "Unknown or used upload url."));
            return;
        }
        byte[] data = call.body();
        if (data.length != pending.mLength) {
            call.json(400, WebApiServer.error("invalid_request",
                    "Got " + data.length + " bytes, " + pending.mLength + " were announced."));
            return;
        }
        String contentType = call.header("Content-Type");
        Map<String, StoredObject> container = sContainers.computeIfAbsent(pending.mKey, k -> new ConcurrentHashMap<>());
        synchronized (container) {
            // A new version always gets a later Last-Modified, whole seconds apart, so a client
            // polling for the change sees it even when two uploads fall in the same second.
            long now = System.currentTimeMillis() / 1000 * 1000;
            StoredObject previous = container.get(pending.mName);
            long lastModified = previous == null ? now : Math.max(now, previous.mLastModified + 1000);
            container.put(pending.mName, new StoredObject(data,
                    contentType == null ? "application/octet-stream" : contentType, lastModified));
        }
        call.empty(200);
    }

    private static String httpDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }
}

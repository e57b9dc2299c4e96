/*
 * Stand-in web API (stubs.webapi): the account side of the vendor web API, a plain stand-in for
 * sign-in. GET /api/v1/service; the /api/v1/oauth2/auth page, which redirects at once to the app
 * that the redirect_url names (its scheme and host), at "/redirect?auth_code=<code>" as the app reads
 * it (the stand-in's "user" query parameter names the
 * account, "user" by default); POST /api/v1/oauth2/token, which swaps a code it issued (checked
 * against the PKCE challenge) or a refresh token it issued for new tokens and refuses anything else
 * with 401; DELETE /api/v1/oauth2/token (sign out); GET /api/v1/user/me; the privacy-policy terms
 * and each user's agreement (kept); and the small HTML pages the app opens in a browser or WebView.
 */
package stubs.webapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {

    static final long ACCESS_TOKEN_TTL_MS = 60 * 60 * 1000L;
    static final long REFRESH_TOKEN_TTL_MS = 30 * 24 * 60 * 60 * 1000L;
    private static final long AUTH_CODE_TTL_MS = 10 * 60 * 1000L;

    static final String PP_REGION_GROUP = "region_gp";
    static final int PP_VERSION = 1;
    private static final String OPTIN_DEVELOP = "optin_service_improvement_develop";
    private static final String OPTIN_CUSTOMIZE = "optin_service_improvement_customize";
    private static final String OPTIN_DELIVERY = "optin_notification_delivery";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class User {
        final String mId;
        final String mEmail;
        final String mCountry;

        User(String id, String email, String country) {
            mId = id;
            mEmail = email;
            mCountry = country;
        }
    }

    private static final class Grant {
        final String mUserId;
        final String mCodeChallenge;
        final long mExpiresAt;

        Grant(String userId, String codeChallenge, long expiresAt) {
            mUserId = userId;
            mCodeChallenge = codeChallenge;
            mExpiresAt = expiresAt;
        }
    }

    private static final Map<String, User> sUsers = new ConcurrentHashMap<>();
    private static final Map<String, Grant> sAuthCodes = new ConcurrentHashMap<>();
    private static final Map<String, Grant> sAccessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Grant> sRefreshTokens = new ConcurrentHashMap<>();
    /** Access token -> the refresh token issued with it, so signing out ends both. */
    private static final Map<String, String> sRefreshOfAccess = new ConcurrentHashMap<>();
    /** User id -> the privacy-policy agreement last PUT. */
    private static final Map<String, Map<String, Object>> sPpAgreements = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    /**
     * @return the user id of the call's valid bearer access token, or null
     */
    static String userOf(WebApiServer.Call call) {
        String token = call.bearerToken();
        if (token == null) {
            return null;
        }
        Grant grant = sAccessTokens.get(token);
        if (grant == null || grant.mExpiresAt < System.currentTimeMillis()) {
            return null;
        }
        return grant.mUserId;
    }

    static void handle(WebApiServer.Call call) throws IOException {
        String path = call.path();
        if (path.equals("/api/v1/service") && call.isMethod("GET")) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("service_name", WebApiServer.SERVICE_NAME);
            body.put("description", WebApiServer.isServiceAvailable() ? "The service is available." : "The service is under maintenance.");
            body.put("is_available", WebApiServer.isServiceAvailable());
            call.json(200, body);
        } else if (path.equals("/api/v1/oauth2/auth") && call.isMethod("GET")) {
            authorize(call);
        } else if (path.equals("/api/v1/oauth2/token") && call.isMethod("POST")) {
            token(call);
        } else if (path.equals("/api/v1/oauth2/token") && call.isMethod("DELETE")) {
            signOut(call);
        } else if (path.equals("/api/v1/user/me") && call.isMethod("GET")) {
            userInfo(call);
        } else if (path.equals("/api/v1/terms/apps/" + WebApiServer.SERVICE_NAME + "/privacy_policy") && call.isMethod("GET")) {
            Map<String, String> query = call.query();
            Map<String, Object> body = privacyPolicy(call, query);
            String lastVersion = query.get("last_version");
            body.put("is_update_needed", lastVersion == null || parseInt(lastVersion) < PP_VERSION);
            call.json(200, body);
        } else if (path.startsWith("/api/v1/users/") && path.endsWith("/apps/" + WebApiServer.SERVICE_NAME + "/privacy_policy_status")) {
            privacyPolicyStatus(call, path.substring("/api/v1/users/".length(), path.indexOf("/apps/")));
        } else {
            call.json(404, WebApiServer.error("not_found", path));
        }
    }

    private static void authorize(WebApiServer.Call call) throws IOException {
        Map<String, String> query = call.query();
        String redirectUrl = query.get("redirect_url");
        if (redirectUrl == null || redirectUrl.isEmpty()) {
            call.json(400, WebApiServer.error("invalid_request", "redirect_url is required"));
            return;
        }
        String name = query.getOrDefault("user", "user");
        String country = query.get("country");
        // The user id is a positive whole number (the app keeps it as an SQLite integer key), the same for a name each run.
        long userId = Math.floorMod(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits(), Long.MAX_VALUE) + 1;
        User user = sUsers.computeIfAbsent(String.valueOf(userId),
                id -> new User(id, name + "@example.com", country == null || country.isEmpty() ? "US" : country));
        String code = newSecret();
        sAuthCodes.put(code, new Grant(user.mId, query.get("code_challenge"), System.currentTimeMillis() + AUTH_CODE_TTL_MS));
        java.net.URI app = java.net.URI.create(redirectUrl);
        call.setHeader("Location", app.getScheme() + "://" + app.getHost() + "/redirect?auth_code=" + code);
        call.empty(302);
    }

    private static void token(WebApiServer.Call call) throws IOException {
        Map<String, Object> body = call.bodyJson();
        if (body == null) {
            call.json(400, WebApiServer.error("invalid_request", "a JSON body is required"));
            return;
        }
        long now = System.currentTimeMillis();
        Grant grant = null;
        if (body.get("auth_code") instanceof String) {
            grant = sAuthCodes.remove(body.get("auth_code"));
            if (grant != null && grant.mCodeChallenge != null
                    && !grant.mCodeChallenge.equals(s256(String.valueOf(body.get("code_verifier"))))) {
                grant = null;
            }
        } else if (body.get("refresh_token") instanceof String) {
            grant = sRefreshTokens.remove(body.get("refresh_token"));
        }
        if (grant == null || grant.mExpiresAt < now) {
            call.json(401, WebApiServer.error("invalid_grant", "The code or refresh token is not valid."));
            return;
        }
        String accessToken = newSecret();
        String refreshToken = newSecret();
        long accessTtl = now + ACCESS_TOKEN_TTL_MS;
        long refreshTtl = now + REFRESH_TOKEN_TTL_MS;
        sAccessTokens.put(accessToken, new Grant(grant.mUserId, null, accessTtl));
        sRefreshTokens.put(refreshToken, new Grant(grant.mUserId, null, refreshTtl));
        sRefreshOfAccess.put(accessToken, refreshToken);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", accessToken);
        answer.put("access_token_ttl", String.valueOf(accessTtl));
        answer.put("refresh_token", refreshToken);
        answer.put("refresh_token_ttl", String.valueOf(refreshTtl));
        call.json(200, answer);
    }

    private static void signOut(WebApiServer.Call call) throws IOException {
        String token = call.bearerToken();
        if (userOf(call) == null) {
            call.json(401, WebApiServer.error("invalid_token", "Not signed in."));
            return;
        }
        sAccessTokens.remove(token);
        String refresh = sRefreshOfAccess.remove(token);
        if (refresh != null) {
            sRefreshTokens.remove(refresh);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", "Signed out.");
        call.json(200, body);
    }

    private static void userInfo(WebApiServer.Call call) throws IOException {
        String userId = userOf(call);
        if (userId == null) {
            call.json(401, WebApiServer.error("invalid_token", "Not signed in."));
            return;
        }
        User user = sUsers.get(userId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("email", user.mEmail);
        body.put("user_id", user.mId);
        body.put("country", user.mCountry);
        call.json(200, body);
    }

    private static Map<String, Object> privacyPolicy(WebApiServer.Call call, Map<String, String> query) {
        String serverDate = formatAgreeDate(new Date());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("url", call.origin() + "/clients/pp/privacy_policy.html?server_date=" + serverDate
                + "&lang=" + query.getOrDefault("lang", "en"));
        body.put("region_group", PP_REGION_GROUP);
        body.put("version", PP_VERSION);
        body.put("server_date", serverDate);
        return body;
    }

    private static void privacyPolicyStatus(WebApiServer.Call call, String userId) throws IOException {
        String tokenUser = userOf(call);
        if (tokenUser == null) {
            call.json(401, WebApiServer.error("invalid_token", "Not signed in."));
            return;
        }
        if (!tokenUser.equals(userId)) {
            call.json(403, WebApiServer.error("forbidden", "Another user's agreement."));
            return;
        }
        if (call.isMethod("GET")) {
            Map<String, Object> body = privacyPolicy(call, call.query());
            Map<String, Object> agreed = sPpAgreements.get(userId);
            Object version = agreed == null ? null : agreed.get("version");
            body.put("is_update_needed", !(version instanceof Number) || ((Number) version).intValue() < PP_VERSION);
            if (agreed != null) {
                body.put("agreed_date", agreed.get("agree_date"));
                body.put("agreed_version", version);
                Map<String, Object> optin = new LinkedHashMap<>();
                Object given = agreed.get("optin");
                for (String key : new String[] {OPTIN_DEVELOP, OPTIN_CUSTOMIZE, OPTIN_DELIVERY}) {
                    Object value = given instanceof Map ? ((Map<?, ?>) given).get(key) : null;
                    optin.put(key, Boolean.TRUE.equals(value));
                }
                body.put("agreed_optin", optin);
                body.put("last_agreed_region_group", agreed.get("region_group"));
            }
            call.json(200, body);
        } else if (call.isMethod("PUT")) {
            Map<String, Object> agreement = call.bodyJson();
            if (agreement == null || !(agreement.get("region_group") instanceof String)
                    || !(agreement.get("version") instanceof Number) || !(agreement.get("agree_date") instanceof String)) {
                call.json(400, WebApiServer.error("invalid_request", "region_group, version and agree_date are required"));
                return;
            }
            sPpAgreements.put(userId, agreement);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("message", "Agreement recorded.");
            call.json(200, body);
        } else {
            call.json(405, WebApiServer.error("method_not_allowed", call.method()));
        }
    }

    /** The pages the app shows in its privacy-policy WebView or opens in a browser. */
    static void page(WebApiServer.Call call) throws IOException {
        String path = call.path();
        if (path.equals("/clients/pp/privacy_policy.html")) {
            String serverDate = call.query().getOrDefault("server_date", "").replaceAll("[^0-9A-Za-z:.-]", "");
            call.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Privacy policy</title></head><body>"
                    + "<h1>Privacy policy (stand-in), version " + PP_VERSION + "</h1>"
                    + "<p>This local stand-in keeps what the app sends it in memory only.</p>"
                    + agreeLink(serverDate, false, "Agree") + "<br>"
                    + agreeLink(serverDate, true, "Agree and allow the use of data") + "</body></html>");
        } else if (path.equals("/clients/pp/pp_after_step.html")) {
            call.html(200, "<!DOCTYPE html><html><body><p>Thank you. You may close this page.</p></body></html>");
        } else if (path.startsWith("/resources/")) {
            call.html(200, "<!DOCTYPE html><html><body><p>Stand-in page for " + path.replace("<", "") + "</p></body></html>");
        } else {
            call.json(404, WebApiServer.error("not_found", path));
        }
    }

    /** A link to the page that tells the app the policy was agreed, with the opt-ins the user chose. */
    private static String agreeLink(String serverDate, boolean optin, String text) {
        String optins = "{\"" + OPTIN_DEVELOP + "\":" + optin + ",\"" + OPTIN_CUSTOMIZE + "\":" + optin
                + ",\"" + OPTIN_DELIVERY + "\":" + optin + "}";
        return "<a href=\"/clients/pp/pp_after_step.html?server_date="
                + java.net.URLEncoder.encode(serverDate, StandardCharsets.UTF_8) + "&amp;optin="
                + java.net.URLEncoder.encode(optins, StandardCharsets.UTF_8) + "\">" + text + "</a>";
    }

    private static String formatAgreeDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String newSecret() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

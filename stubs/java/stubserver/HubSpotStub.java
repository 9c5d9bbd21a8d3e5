// Local stand-in for HubSpot (app.hubspot.com sign-in and the api.hubapi.com calls that the app
// makes before the plan check, which always refuses: token, token info, owners); not the original.
// State is static, shared by all instances.
package stubserver;

import static stubserver.SalesforceStub.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HubSpotStub implements HttpHandler {
    public static final long HUB_ID = 7000123, USER_ID = 4100123, OWNER_ID = 51000123, APP_ID = 210001;
    public static final String USER = "stub.user@example.com", HUB_DOMAIN = "stub-portal.example.com";
    public static final int EXPIRES_IN = 1800;
    private static final Map<String, Long> ACCESS = new LinkedHashMap<>(); // token -> expiry (ms)
    private static final Set<String> REFRESH = new HashSet<>();

    static {
        reset();
    }

    /** Forgets all tokens. */
    public static synchronized void reset() {
        ACCESS.clear();
        REFRESH.clear();
    }

    /** Every access token issued so far expires now (refresh tokens stay valid). */
    public static synchronized void expireTokens() {
        ACCESS.replaceAll((t, exp) -> Math.min(exp, System.currentTimeMillis() - 60_000));
    }

    /** A fresh token pair: access_token, refresh_token, expires_in, token_type, hub_id. */
    public static synchronized Map<String, Object> issueTokens() {
        String refresh = "na1-" + UUID.randomUUID().toString().substring(4);
        REFRESH.add(refresh);
        return tokenReply(refresh);
    }

    private static Map<String, Object> tokenReply(String refresh) {
        String access = "CN" + SalesforceStub.rand(100);
        ACCESS.put(access, System.currentTimeMillis() + EXPIRES_IN * 1000L);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token_type", "bearer");
        r.put("refresh_token", refresh);
        r.put("access_token", access);
        r.put("expires_in", EXPIRES_IN);
        r.put("hub_id", HUB_ID);
        return r;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        synchronized (HubSpotStub.class) {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String text = new String(SalesforceStub.read(ex), StandardCharsets.UTF_8);
            Matcher m;
            if (path.equals("/oauth/authorize") && method.equals("GET")) {
                authorize(ex);
            } else if (path.equals("/oauth/v1/token") && method.equals("POST")) {
                Map<String, String> f = SalesforceStub.form(text);
                // Only the refresh_token grant is accepted, and client_id and client_secret go
                // unchecked. HubSpot also trades an authorization code and requires the app's
                // credentials.
                if (!"refresh_token".equals(f.get("grant_type"))) {
                    send(ex, 400, tokenError("BAD_GRANT_TYPE", "grant_type must be one of: authorization_code, refresh_token"));
                } else if (!REFRESH.contains(f.getOrDefault("refresh_token", ""))) {
                    send(ex, 400, tokenError("BAD_REFRESH_TOKEN", "missing or unknown refresh token"));
                } else {
                    send(ex, 200, tokenReply(f.get("refresh_token")));
                }
            } else if ((m = match("/oauth/v1/access-tokens/(.+)", path)) != null && method.equals("GET")) {
                if (checkToken(ex, m.group(1))) send(ex, 200, tokenInfo(m.group(1)));
            } else if (!checkToken(ex, SalesforceStub.bearer(ex))) {
                return;
            } else if (path.equals("/owners/v2/owners") && method.equals("GET")) {
                // Query parameters such as email are ignored, and the single stub owner always
                // comes back, whereas HubSpot lists the portal's owners and filters them.
                send(ex, 200, List.of(owner()));
            } else {
                send(ex, 404, error("resource not found", "OBJECT_NOT_FOUND"));
            }
        }
    }

    /** Sign-in stand-in: signs in at once and sends the tokens back as param=Base64(JSON). */
    private static void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = SalesforceStub.form(ex.getRequestURI().getRawQuery());
        String redirect = q.get("redirect_uri"), state = q.get("state");
        // Only redirect_uri is checked, and client_id and scope are ignored, so the scopes
        // reported are always the fixed list in tokenInfo. HubSpot checks client_id and
        // redirect_uri against the app and grants the scopes that were asked for.
        if (redirect == null || redirect.isEmpty()) {
            SalesforceStub.sendRaw(ex, 400, "text/plain", "missing redirect_uri".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // HubSpot redirects with a one-time code that is then traded at the token endpoint, but
        // here the tokens themselves travel in the redirect.
        String param = Base64.getEncoder().encodeToString(
                SalesforceStub.JSON.toJson(issueTokens()).getBytes(StandardCharsets.UTF_8));
        SalesforceStub.redirect(ex, SalesforceStub.withQuery(redirect, "param=" + SalesforceStub.enc(param)
                + (state != null ? "&state=" + SalesforceStub.enc(state) : "")));
    }

    /** Sends HubSpot's 401 and returns false unless the token is known and unexpired. */
    private static boolean checkToken(HttpExchange ex, String token) throws IOException {
        Long exp = ACCESS.get(token);
        if (exp != null && exp > System.currentTimeMillis()) return true;
        send(ex, 401, exp == null
                ? error("Authentication credentials not found. This API supports OAuth 2.0 authentication and you can"
                        + " find more details at https://developers.hubspot.com/docs/methods/auth/oauth-overview",
                        "INVALID_AUTHENTICATION")
                : error("The OAuth token used to make this call expired "
                        + Math.max(1, (System.currentTimeMillis() - exp) / 60_000) + " minute(s) ago.", "EXPIRED_AUTHENTICATION"));
        return false;
    }

    private static Map<String, Object> tokenInfo(String token) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token", token);
        r.put("user", USER);
        r.put("hub_domain", HUB_DOMAIN);
        r.put("scopes", List.of("oauth", "contacts", "files"));
        r.put("hub_id", HUB_ID);
        r.put("app_id", APP_ID);
        r.put("expires_in", (ACCESS.get(token) - System.currentTimeMillis()) / 1000);
        r.put("user_id", USER_ID);
        r.put("token_type", "access");
        return r;
    }

    private static Map<String, Object> owner() {
        long now = System.currentTimeMillis();
        Map<String, Object> remote = new LinkedHashMap<>(), o = new LinkedHashMap<>();
        remote.put("portalId", HUB_ID);
        remote.put("ownerId", OWNER_ID);
        remote.put("active", true);
        remote.put("remoteId", String.valueOf(USER_ID));
        remote.put("remoteType", "HUBSPOT");
        o.put("portalId", HUB_ID);
        o.put("ownerId", OWNER_ID);
        o.put("type", "PERSON");
        o.put("firstName", "Stub");
        o.put("lastName", "User");
        o.put("email", USER);
        o.put("createdAt", now);
        o.put("updatedAt", now);
        o.put("remoteList", List.of(remote));
        o.put("hasContactsAccess", true);
        o.put("activeUserId", USER_ID);
        o.put("isActive", true);
        return o;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, Object> error(String message, String category) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "error");
        r.put("message", message);
        r.put("correlationId", UUID.randomUUID().toString());
        r.put("category", category);
        return r;
    }

    private static Map<String, Object> tokenError(String status, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        r.put("correlationId", UUID.randomUUID().toString());
        r.put("requestId", UUID.randomUUID().toString());
        return r;
    }
}

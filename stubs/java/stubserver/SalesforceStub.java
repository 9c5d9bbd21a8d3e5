// Local stand-in for Salesforce (OAuth web-server flow, userinfo and the sObject REST calls that
// SalesforceService names); not the original. State is static, shared by all instances.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Serves Salesforce's OAuth authorize and token endpoints, userinfo, and sObject create, read and
 * update from in-memory static maps, all under one class-wide lock. reset() seeds one organization
 * and one user. Codes and tokens are random strings kept in sets, and records get 18-character ids
 * built from a prefix per type. Tests can remove and restore the package's custom fields with
 * setPackageInstalled() and invalidate access tokens with expireTokens(), since nothing here
 * lapses by time.
 */
public class SalesforceStub implements HttpHandler {
    public static final String INSTANCE_URL = "https://stub.my.salesforce.com";
    public static final String NAMESPACE = net.norrilor.moonshot_one.sender.salesforce.SalesforceSenderModelsKt.NAMESPACE;
    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String CARD = "FirstName LastName Email Phone MobilePhone Fax Company Department Title"
            + " Address Website Description RegisteredTime AdsCountry AdsZip AdsState AdsCity AdsStreet";
    private static final Map<String, String> PREFIX = Map.of("Contact", "003", "Lead", "00Q",
            "ContentVersion", "068", "ContentDocument", "069", "ContentDocumentLink", "06A",
            "Organization", "00D", "User", "005");
    private static final Map<String, List<String>> REQUIRED = Map.of("Contact", List.of("LastName"),
            "Lead", List.of("LastName", "Company"), "ContentVersion", List.of("PathOnClient", "VersionData"),
            "ContentDocumentLink", List.of("ContentDocumentId", "LinkedEntityId"));
    private static final Set<String> READ_ONLY = Set.of("Organization", "User", "ContentDocument");

    private static final Map<String, Set<String>> FIELDS = new LinkedHashMap<>();
    private static final Map<String, Map<String, Map<String, Object>>> RECORDS = new LinkedHashMap<>();
    private static final Map<String, String> CODES = new HashMap<>(); // code -> redirect_uri
    private static final Set<String> ACCESS = new HashSet<>(), REFRESH = new HashSet<>();
    private static boolean packageInstalled;
    private static String orgId, userId;

    static {
        reset();
    }

    /** Empties all records and tokens, restores the field schema and seeds one org and user. */
    public static synchronized void reset() {
        FIELDS.clear();
        RECORDS.clear();
        CODES.clear();
        ACCESS.clear();
        REFRESH.clear();
        String common = " Email Phone MobilePhone Fax Title Description OwnerId LeadSource Salutation"
                + " FirstName LastName ";
        schema("Contact", common + "Department AccountId MailingStreet MailingCity MailingState"
                + " MailingPostalCode MailingCountry");
        schema("Lead", common + "Company Website Street City State PostalCode Country Status");
        schema("ContentVersion", "Title PathOnClient VersionData ContentDocumentId FirstPublishLocationId"
                + " Description ReasonForChange");
        schema("ContentDocument", "Title LatestPublishedVersionId");
        schema("ContentDocumentLink", "ContentDocumentId LinkedEntityId ShareType Visibility");
        schema("Organization", "Name OrganizationType IsSandbox InstanceName LanguageLocaleKey"
                + " DefaultLocaleSidKey TimeZoneSidKey");
        schema("User", "Username Name FirstName LastName Email");
        packageInstalled = false;
        setPackageInstalled(true);
        orgId = insert("Organization", new LinkedHashMap<>(Map.of("Name", "Stub Org",
                "OrganizationType", "Developer Edition", "IsSandbox", false, "InstanceName", "STUB1",
                "LanguageLocaleKey", "ja", "DefaultLocaleSidKey", "ja_JP", "TimeZoneSidKey", "Asia/Tokyo")));
        userId = insert("User", new LinkedHashMap<>(Map.of("Username", "stub.user@example.com",
                "Name", "Stub User", "FirstName", "Stub", "LastName", "User", "Email", "stub.user@example.com")));
    }

    private static void schema(String type, String fields) {
        FIELDS.put(type, new LinkedHashSet<>(List.of(fields.trim().split("\\s+"))));
    }

    /**
     * The card package's custom fields (NAMESPACE + FirstName__c ...) on Contact and Lead, and any
     * custom object NAMESPACE + *__c. Uninstalled: those fields and objects are unknown.
     */
    public static synchronized void setPackageInstalled(boolean installed) {
        packageInstalled = installed;
        for (String f : CARD.split(" ")) {
            for (String type : List.of("Contact", "Lead")) {
                if (installed) FIELDS.get(type).add(NAMESPACE + f + "__c");
                else FIELDS.get(type).remove(NAMESPACE + f + "__c");
            }
        }
        if (!installed) FIELDS.keySet().removeIf(t -> t.startsWith(NAMESPACE));
    }

    /** Live records of one type, by 18-char id; each record holds its fields and Id. */
    public static synchronized Map<String, Map<String, Object>> records(String type) {
        return RECORDS.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    public static Map<String, Map<String, Object>> links() {
        return records("ContentDocumentLink");
    }

    public static synchronized String organizationId() {
        return orgId;
    }

    public static synchronized String userId() {
        return userId;
    }

    /** Every access token issued so far becomes invalid (refresh tokens stay valid). */
    public static synchronized void expireTokens() {
        ACCESS.clear();
    }

    /** Issues a token pair without the web login; same map as the authorization_code reply. */
    public static synchronized Map<String, Object> issueTokens() {
        String refresh = "5Aep861" + rand(80);
        REFRESH.add(refresh);
        Map<String, Object> r = accessReply("login.salesforce.com");
        r.put("refresh_token", refresh);
        return r;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        synchronized (SalesforceStub.class) {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (path.equals("/services/oauth2/authorize") && method.equals("GET")) {
                authorize(ex);
            } else if (path.equals("/services/oauth2/token") && method.equals("POST")) {
                token(ex, host, form(new String(read(ex), StandardCharsets.UTF_8)));
            } else if (!path.equals("/services/oauth2/userinfo") && !path.startsWith("/services/data/")) {
                send(ex, 404, List.of(error("NOT_FOUND", "The requested resource does not exist")));
            } else if (!ACCESS.contains(bearer(ex))) {
                send(ex, 401, List.of(error("INVALID_SESSION_ID", "Session expired or invalid")));
            } else if (path.equals("/services/oauth2/userinfo")) {
                send(ex, 200, userinfo());
            } else {
                data(ex, method, path.substring("/services/data/".length()).split("/"));
            }
        }
    }

    /** Sign-in page stand-in: signs in at once and sends the browser back with a code. */
    private static void authorize(HttpExchange ex) throws IOException {
        // client_id is never read and redirect_uri is not compared with any configured callback,
        // so any client is signed in, unlike Salesforce, which rejects an unknown connected app or
        // callback.
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String redirect = q.get("redirect_uri"), state = q.get("state");
        if (redirect == null || redirect.isEmpty()) {
            sendRaw(ex, 400, "text/plain", "error=redirect_uri_missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String params;
        if (!"code".equals(q.get("response_type"))) {
            params = "error=unsupported_response_type&error_description=" + enc("response type not supported");
        } else {
            // A code here is valid until it is used once, with no time limit, unlike Salesforce's
            // codes, which lapse after a short time.
            String code = "aPrx" + rand(60);
            CODES.put(code, redirect);
            params = "code=" + code;
        }
        redirect(ex, withQuery(redirect, params + (state != null ? "&state=" + enc(state) : "")));
    }

    private static void token(HttpExchange ex, String host, Map<String, String> f) throws IOException {
        // client_id and client_secret are not checked in this stub, unlike Salesforce, which
        // rejects a token request from an unknown or wrongly authenticated client.
        String grant = f.get("grant_type");
        if ("authorization_code".equals(grant)) {
            String redirect = CODES.remove(f.getOrDefault("code", ""));
            if (redirect == null) {
                send(ex, 400, Map.of("error", "invalid_grant", "error_description", "invalid authorization code"));
            } else if (!redirect.equals(f.get("redirect_uri"))) {
                send(ex, 400, Map.of("error", "redirect_uri_mismatch",
                        "error_description", "redirect_uri must match configuration"));
            } else {
                String refresh = "5Aep861" + rand(80);
                REFRESH.add(refresh);
                Map<String, Object> r = accessReply(host);
                r.put("refresh_token", refresh);
                send(ex, 200, r);
            }
        } else if ("refresh_token".equals(grant)) {
            if (REFRESH.contains(f.getOrDefault("refresh_token", ""))) {
                send(ex, 200, accessReply(host));
            } else {
                send(ex, 400, Map.of("error", "invalid_grant", "error_description", "expired access/refresh token"));
            }
        } else {
            send(ex, 400, Map.of("error", "unsupported_grant_type", "error_description", "grant type not supported"));
        }
    }

    private static Map<String, Object> accessReply(String host) {
        String access = orgId.substring(0, 15) + "!AQ" + rand(96);
        // An access token stays valid until expireTokens() or reset() clears it, unlike
        // Salesforce, where it also lapses with the session timeout.
        ACCESS.add(access);
        String id = "https://" + (host.equals("test.salesforce.com") ? host : "login.salesforce.com")
                + "/id/" + orgId + "/" + userId;
        String issued = String.valueOf(System.currentTimeMillis());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("access_token", access);
        r.put("scope", "refresh_token api id");
        r.put("instance_url", INSTANCE_URL);
        r.put("id", id);
        r.put("token_type", "Bearer");
        r.put("issued_at", issued);
        return r;
    }

    private static Map<String, Object> userinfo() {
        Map<String, Object> u = RECORDS.get("User").get(userId), r = new LinkedHashMap<>();
        r.put("sub", "https://login.salesforce.com/id/" + orgId + "/" + userId);
        r.put("user_id", userId);
        r.put("organization_id", orgId);
        r.put("preferred_username", u.get("Username"));
        r.put("nickname", "stubuser");
        r.put("name", u.get("Name"));
        r.put("email", u.get("Email"));
        r.put("email_verified", true);
        r.put("given_name", u.get("FirstName"));
        r.put("family_name", u.get("LastName"));
        r.put("zoneinfo", "Asia/Tokyo");
        r.put("profile", INSTANCE_URL + "/" + userId);
        r.put("active", true);
        r.put("user_type", "STANDARD");
        r.put("language", "ja");
        r.put("locale", "ja_JP");
        r.put("utcOffset", 32400000);
        r.put("urls", Map.of("sobjects", INSTANCE_URL + "/services/data/v{version}/sobjects/",
                "rest", INSTANCE_URL + "/services/data/v{version}/",
                "profile", INSTANCE_URL + "/" + userId));
        return r;
    }

    /** parts: version, "sobjects", type [, id]. */
    private static void data(HttpExchange ex, String method, String[] p) throws IOException {
        // Only sobjects/Type and sobjects/Type/id are served; every other REST resource, such as
        // query or a type's describe, gets 404 here, unlike Salesforce.
        String type = p.length > 2 && p[0].matches("v\\d+\\.\\d") && p[1].equals("sobjects") ? type(p[2]) : null;
        if (type == null || p.length > 4) {
            send(ex, 404, List.of(error("NOT_FOUND", "The requested resource does not exist")));
            return;
        }
        Map<String, Object> rec = p.length > 3 ? find(type, p[3]) : null;
        // GET on a type path and DELETE on a record get 405 here, unlike Salesforce, which returns
        // a type's basic info and deletes records.
        String allowed = p.length == 3 ? "POST" : "GET PATCH";
        if (!List.of(allowed.split(" ")).contains(method) || READ_ONLY.contains(type) && !method.equals("GET")) {
            send(ex, 405, List.of(error("METHOD_NOT_ALLOWED", "HTTP Method '" + method + "' not allowed. Allowed are "
                    + (READ_ONLY.contains(type) ? "HEAD,GET" : allowed.replace(' ', ',')))));
        } else if (p.length > 3 && rec == null) {
            send(ex, 404, List.of(error("NOT_FOUND", "The requested resource does not exist")));
        } else if (method.equals("GET")) {
            // A fields query parameter is ignored and every known field is returned, unlike
            // Salesforce, which returns only the listed fields.
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("attributes", Map.of("type", type, "url", "/services/data/" + p[0] + "/sobjects/" + type + "/" + rec.get("Id")));
            r.put("Id", rec.get("Id"));
            for (String f : FIELDS.get(type)) r.put(f, rec.get(f));
            r.putAll(rec);
            send(ex, 200, r);
        } else {
            write(ex, type, rec, new String(read(ex), StandardCharsets.UTF_8));
        }
    }

    /** POST (rec == null) or PATCH of one record, with Salesforce's validation errors. */
    private static void write(HttpExchange ex, String type, Map<String, Object> rec, String body) throws IOException {
        Object parsed;
        try {
            parsed = parseJson(body);
        } catch (Exception e) {
            parsed = e;
        }
        if (!(parsed instanceof Map)) {
            send(ex, 400, List.of(error("JSON_PARSER_ERROR", "Unexpected request body: expected a JSON object")));
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
            String key = (String) e.getKey();
            if (key.equals("attributes")) continue;
            String field = FIELDS.get(type).stream().filter(key::equalsIgnoreCase).findFirst().orElse(null);
            if (field == null) {
                send(ex, 400, List.of(error("INVALID_FIELD", "No such column '" + key + "' on sobject of type " + type)));
                return;
            }
            values.put(field, "".equals(e.getValue()) ? null : e.getValue());
        }
        Map<String, Object> merged = new LinkedHashMap<>(rec == null ? Map.of() : rec);
        merged.putAll(values);
        List<Object> errors = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String f : REQUIRED.getOrDefault(type, List.of())) if (merged.get(f) == null) missing.add(f);
        if (!missing.isEmpty()) errors.add(error("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing, missing));
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if ((e.getKey().equals("Email") || e.getKey().endsWith("Email__c")) && e.getValue() != null
                    && !EMAIL.matcher(String.valueOf(e.getValue())).matches()) {
                errors.add(error("INVALID_EMAIL_ADDRESS", e.getKey() + ": invalid email address: " + e.getValue(), List.of(e.getKey())));
            }
        }
        for (String f : List.of("ContentDocumentId", "LinkedEntityId")) {
            Object ref = values.get(f);
            if (ref != null && (f.equals("LinkedEntityId") ? findAny(String.valueOf(ref)) : find("ContentDocument", String.valueOf(ref))) == null) {
                errors.add(error("INSUFFICIENT_ACCESS_ON_CROSS_REFERENCE_ENTITY",
                        "insufficient access rights on cross-reference id: " + ref, List.of(f)));
            }
        }
        if (!errors.isEmpty()) {
            send(ex, 400, errors);
        } else if (rec != null) {
            rec.putAll(values);
            rec.put("LastModifiedDate", now());
            send(ex, 204, null);
        } else {
            if (type.equals("ContentVersion") && values.get("ContentDocumentId") == null) {
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("Title", values.get("Title"));
                values.put("ContentDocumentId", insert("ContentDocument", doc));
            }
            String id = insert(type, values);
            if (type.equals("ContentVersion")) find("ContentDocument", (String) values.get("ContentDocumentId")).put("LatestPublishedVersionId", id);
            send(ex, 201, Map.of("id", id, "success", true, "errors", List.of()));
        }
    }

    private static String insert(String type, Map<String, Object> values) {
        String id = newId(PREFIX.getOrDefault(type, "a00"));
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("Id", id);
        rec.putAll(values);
        rec.put("CreatedDate", now());
        rec.put("LastModifiedDate", rec.get("CreatedDate"));
        records(type).put(id, rec);
        return id;
    }

    /** The canonical name of a known sObject type (case-insensitive), or null. */
    private static String type(String name) {
        String t = FIELDS.keySet().stream().filter(name::equalsIgnoreCase).findFirst().orElse(null);
        if (t == null && packageInstalled && name.matches("(?i)" + NAMESPACE + "\\w+__c")) {
            t = NAMESPACE + name.substring(NAMESPACE.length());
            schema(t, "Name " + CARD.replaceAll("(\\w+)", NAMESPACE + "$1__c"));
        }
        return t;
    }

    /** A record by 15- or 18-char id. */
    private static Map<String, Object> find(String type, String id) {
        Map<String, Map<String, Object>> m = records(type);
        return id.length() == 15 && id.matches("\\w+") ? m.get(id + suffix(id)) : m.get(id);
    }

    private static Map<String, Object> findAny(String id) {
        return RECORDS.keySet().stream().map(t -> find(t, id)).filter(r -> r != null).findFirst().orElse(null);
    }

    private static String newId(String prefix) {
        StringBuilder s = new StringBuilder(prefix).append("5g000");
        while (s.length() < 15) s.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return s + suffix(s.toString());
    }

    /** Salesforce's 3-char case-safe suffix of a 15-char id. */
    private static String suffix(String id15) {
        StringBuilder r = new StringBuilder();
        for (int c = 0; c < 3; c++) {
            int bits = 0;
            for (int i = 0; i < 5; i++) if (Character.isUpperCase(id15.charAt(c * 5 + i))) bits |= 1 << i;
            r.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345".charAt(bits));
        }
        return r.toString();
    }

    private static Map<String, Object> error(String code, String message, List<String> fields) {
        Map<String, Object> e = error(code, message);
        e.put("fields", fields);
        return e;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("message", message);
        e.put("errorCode", code);
        return e;
    }

    private static String now() {
        return java.time.Instant.now().toString().replaceFirst("(\\.\\d{3})?\\d*Z$", "$1+0000");
    }

    // ---- small HTTP/JSON helpers, shared with HubSpotStub ----

    static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.matches("(?i)(Bearer|OAuth) .+") ? h.substring(h.indexOf(' ') + 1).trim() : "";
    }

    static byte[] read(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /** JSON with whole numbers as Long (moshi reads every number as Double). */
    static Object parseJson(String text) throws IOException {
        return norm(JSON.fromJson(text));
    }

    private static Object norm(Object o) {
        if (o instanceof Double d && d == Math.rint(d) && Math.abs(d) < 1e15) return d.longValue();
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            m.forEach((k, v) -> r.put((String) k, norm(v)));
            return r;
        }
        if (o instanceof List<?> l) return new ArrayList<>(l.stream().map(SalesforceStub::norm).toList());
        return o;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> r = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return r;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            r.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return r;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String withQuery(String url, String params) {
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash), frag = hash < 0 ? "" : url.substring(hash);
        return base + (base.contains("?") ? "&" : "?") + params + frag;
    }

    static String rand(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return s.toString();
    }

    /** JSON reply; a null value sends no body. */
    static void send(HttpExchange ex, int code, Object value) throws IOException {
        if (value == null) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
        } else {
            sendRaw(ex, code, "application/json;charset=UTF-8", JSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void sendRaw(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }
}

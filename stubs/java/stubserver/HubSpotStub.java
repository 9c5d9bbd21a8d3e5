// Local stand-in for HubSpot (app.hubspot.com sign-in and the api.hubapi.com calls that
// HubSpotService names); not the original. State is static, shared by all instances.
package stubserver;

import static stubserver.SalesforceStub.EMAIL;
import static stubserver.SalesforceStub.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
    private static final Set<String> CONTACT_PROPS = Set.of("email", "firstname", "lastname", "company", "phone",
            "mobilephone", "fax", "country", "address", "city", "state", "zip", "jobtitle", "website", "message",
            "hubspot_owner_id", "lifecyclestage", "notes");
    private static final Set<String> COMPANY_PROPS = Set.of("name", "domain", "website", "phone", "description",
            "address", "city", "state", "zip", "country", "industry", "hubspot_owner_id");
    private static final Set<String> ACCESS_LEVELS = Set.of("PUBLIC_INDEXABLE", "PUBLIC_NOT_INDEXABLE",
            "HIDDEN_INDEXABLE", "HIDDEN_NOT_INDEXABLE", "HIDDEN_PRIVATE", "PRIVATE", "HIDDEN_SENSITIVE", "SENSITIVE");

    private static final Map<String, Long> ACCESS = new LinkedHashMap<>(); // token -> expiry (ms)
    private static final Set<String> REFRESH = new HashSet<>();
    private static final Map<Long, Map<String, Object>> CONTACTS = new LinkedHashMap<>(), COMPANIES = new LinkedHashMap<>(),
            FILES = new LinkedHashMap<>(), ENGAGEMENTS = new LinkedHashMap<>();
    private static long nextId;

    static {
        reset();
    }

    /** Empties all records and tokens. */
    public static synchronized void reset() {
        ACCESS.clear();
        REFRESH.clear();
        CONTACTS.clear();
        COMPANIES.clear();
        FILES.clear();
        ENGAGEMENTS.clear();
        nextId = 1001;
    }

    /** By vid: "vid" and the contact's properties, flat ("email", "firstname", ...). */
    public static synchronized Map<Long, Map<String, Object>> contacts() {
        return CONTACTS;
    }

    /** By companyId: "companyId" and the company's properties, flat. */
    public static synchronized Map<Long, Map<String, Object>> companies() {
        return COMPANIES;
    }

    /** By file id: id, name, folderPath, access, contentType, url and "bytes" (byte[] as uploaded). */
    public static synchronized Map<Long, Map<String, Object>> files() {
        return FILES;
    }

    /** By engagement id: the engagement as the API replied it (engagement, associations, attachments, metadata). */
    public static synchronized Map<Long, Map<String, Object>> engagements() {
        return ENGAGEMENTS;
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
            byte[] body = SalesforceStub.read(ex);
            String text = new String(body, StandardCharsets.UTF_8);
            Matcher m;
            if (path.equals("/oauth/authorize") && method.equals("GET")) {
                authorize(ex);
            } else if (path.equals("/oauth/v1/token") && method.equals("POST")) {
                Map<String, String> f = SalesforceStub.form(text);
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
            } else if (json(text) == null && !method.equals("GET") && !path.startsWith("/filemanager/")) {
                send(ex, 400, error("Invalid input JSON: " + text, "VALIDATION_ERROR"));
            } else if (path.equals("/owners/v2/owners") && method.equals("GET")) {
                send(ex, 200, List.of(owner()));
            } else if ((m = match("/contacts/v1/contact/createOrUpdate/email/(.+)", path)) != null && method.equals("POST")) {
                createOrUpdateContact(ex, m.group(1), json(text));
            } else if (path.equals("/companies/v2/companies") && method.equals("POST")) {
                saveCompany(ex, null, json(text));
            } else if ((m = match("/companies/v2/companies/(\\d+)", path)) != null && method.equals("PUT")) {
                saveCompany(ex, COMPANIES.get(Long.parseLong(m.group(1))), json(text));
            } else if ((m = match("/companies/v2/domains/([^/]+)/companies", path)) != null && method.equals("POST")) {
                searchCompany(ex, m.group(1), json(text));
            } else if (path.equals("/filemanager/api/v3/files/upload") && method.equals("POST")) {
                upload(ex, multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"))));
            } else if (path.equals("/engagements/v1/engagements") && method.equals("POST")) {
                createEngagement(ex, json(text));
            } else {
                send(ex, 404, error("resource not found", "OBJECT_NOT_FOUND"));
            }
        }
    }

    /** Sign-in stand-in: signs in at once and sends the tokens back as param=Base64(JSON). */
    private static void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = SalesforceStub.form(ex.getRequestURI().getRawQuery());
        String redirect = q.get("redirect_uri"), state = q.get("state");
        if (redirect == null || redirect.isEmpty()) {
            SalesforceStub.sendRaw(ex, 400, "text/plain", "missing redirect_uri".getBytes(StandardCharsets.UTF_8));
            return;
        }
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

    private static void createOrUpdateContact(HttpExchange ex, String email, Map<String, Object> body) throws IOException {
        List<Object> problems = new ArrayList<>();
        if (!EMAIL.matcher(email).matches()) problems.add(invalid("email", "INVALID_EMAIL", "Email address " + email + " is invalid"));
        Map<String, Object> props = properties(body, "property", CONTACT_PROPS, problems);
        Object mail = props.get("email");
        if (mail != null && !"".equals(mail) && !EMAIL.matcher(mail.toString()).matches()) {
            problems.add(invalid("email", "INVALID_EMAIL", "Email address " + mail + " is invalid"));
        }
        if (!problems.isEmpty()) {
            send(ex, 400, validationError(problems));
            return;
        }
        Map<String, Object> contact = CONTACTS.values().stream()
                .filter(c -> email.equalsIgnoreCase((String) c.get("email"))).findFirst().orElse(null);
        boolean isNew = contact == null;
        if (isNew) {
            contact = new LinkedHashMap<>();
            contact.put("vid", nextId++);
            CONTACTS.put((Long) contact.get("vid"), contact);
        }
        contact.putAll(props);
        contact.put("email", email.toLowerCase());
        send(ex, 200, Map.of("vid", contact.get("vid"), "isNew", isNew));
    }

    private static void saveCompany(HttpExchange ex, Map<String, Object> company, Map<String, Object> body) throws IOException {
        if (company == null && ex.getRequestMethod().equals("PUT")) {
            send(ex, 404, error("resource not found", "OBJECT_NOT_FOUND"));
            return;
        }
        List<Object> problems = new ArrayList<>();
        Map<String, Object> props = properties(body, "name", COMPANY_PROPS, problems);
        if (!problems.isEmpty()) {
            send(ex, 400, validationError(problems));
            return;
        }
        if (company == null) {
            company = new LinkedHashMap<>();
            company.put("companyId", nextId++);
            COMPANIES.put((Long) company.get("companyId"), company);
        }
        company.putAll(props);
        send(ex, 200, companyReply(company, COMPANY_PROPS));
    }

    private static void searchCompany(HttpExchange ex, String domain, Map<String, Object> body) throws IOException {
        Object limit = body.get("limit"), options = body.get("requestOptions");
        Object wanted = options instanceof Map ? ((Map<?, ?>) options).get("properties") : null;
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> c : COMPANIES.values()) {
            if (domain.equalsIgnoreCase(String.valueOf(c.get("domain")))
                    && results.size() < (limit instanceof Long ? (Long) limit : 100)) {
                results.add(companyReply(c, wanted instanceof List ? (List<?>) wanted : List.of("domain")));
            }
        }
        Object last = results.isEmpty() ? 0L : ((Map<?, ?>) results.get(results.size() - 1)).get("companyId");
        send(ex, 200, Map.of("results", results, "hasMore", false, "offset", Map.of("companyId", last, "isPrimary", true)));
    }

    private static Map<String, Object> companyReply(Map<String, Object> company, Iterable<?> names) {
        Map<String, Object> props = new LinkedHashMap<>(), r = new LinkedHashMap<>();
        for (Object n : names) {
            if (company.containsKey(n)) {
                props.put((String) n, Map.of("value", company.get(n), "timestamp", System.currentTimeMillis(),
                        "source", "API", "versions", List.of()));
            }
        }
        r.put("portalId", HUB_ID);
        r.put("companyId", company.get("companyId"));
        r.put("isDeleted", false);
        r.put("properties", props);
        r.put("additionalDomains", List.of());
        r.put("stateChanges", List.of());
        r.put("mergeAudits", List.of());
        return r;
    }

    private static void upload(HttpExchange ex, Map<String, Object[]> parts) throws IOException {
        Object[] file = parts.get("file");
        String optionText = parts.containsKey("options") ? new String((byte[]) parts.get("options")[2], StandardCharsets.UTF_8) : "{}";
        Map<String, Object> options = json(optionText);
        Object access = options == null ? null : options.get("access");
        if (file == null || file[0] == null) {
            send(ex, 400, error("A file is required", "VALIDATION_ERROR"));
        } else if (options == null || access != null && !ACCESS_LEVELS.contains(access)) {
            send(ex, 400, error("Invalid options: " + optionText, "VALIDATION_ERROR"));
        } else {
            long id = nextId++, now = System.currentTimeMillis();
            String name = (String) file[0], ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            String folder = parts.containsKey("folderPath") ? new String((byte[]) parts.get("folderPath")[2], StandardCharsets.UTF_8) : "/";
            String dir = folder.replaceAll("^/+|/+$", "");
            String url = "https://f.hubspotusercontent00.net/hubfs/" + HUB_ID + "/" + (dir.isEmpty() ? "" : dir + "/") + name;
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("id", id);
            rec.put("name", name);
            rec.put("folderPath", folder);
            rec.put("access", access == null ? "PUBLIC_INDEXABLE" : access);
            rec.put("contentType", file[1]);
            rec.put("url", url);
            rec.put("bytes", file[2]);
            FILES.put(id, rec);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", id);
            o.put("portal_id", HUB_ID);
            o.put("name", ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1));
            o.put("size", ((byte[]) file[2]).length);
            o.put("type", ext.matches("(?i)jpe?g|png|gif|webp") ? "IMG" : "OTHER");
            o.put("extension", ext);
            o.put("url", url);
            o.put("friendly_url", url);
            o.put("hidden", String.valueOf(access).startsWith("HIDDEN"));
            o.put("archived", false);
            o.put("created", now);
            o.put("updated", now);
            o.put("deleted_at", 0);
            o.put("folder_id", null);
            send(ex, 200, Map.of("objects", List.of(o)));
        }
    }

    @SuppressWarnings("unchecked")
    private static void createEngagement(HttpExchange ex, Map<String, Object> body) throws IOException {
        Object eng = body.get("engagement"), type = eng instanceof Map ? ((Map<?, ?>) eng).get("type") : null;
        Map<?, ?> assoc = body.get("associations") instanceof Map<?, ?> m ? m : Map.of();
        List<String> problems = new ArrayList<>();
        if (!List.of("NOTE", "EMAIL", "TASK", "MEETING", "CALL").contains(type)) problems.add("invalid engagement type " + type);
        Object contactIds = assoc.get("contactIds");
        for (Object id : contactIds instanceof List ? (List<?>) contactIds : List.of()) {
            if (!CONTACTS.containsKey(id)) problems.add("contact " + id + " does not exist");
        }
        Object attachments = body.getOrDefault("attachments", List.of());
        for (Object a : attachments instanceof List ? (List<?>) attachments : List.of()) {
            Object id = a instanceof Map ? ((Map<?, ?>) a).get("id") : null;
            if (!FILES.containsKey(id)) problems.add("file " + id + " does not exist");
        }
        if (!problems.isEmpty()) {
            send(ex, 400, error(String.join("; ", problems), "VALIDATION_ERROR"));
            return;
        }
        long id = nextId++, now = System.currentTimeMillis();
        Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) eng), a = new LinkedHashMap<>();
        e.put("id", id);
        e.put("portalId", HUB_ID);
        e.put("createdAt", now);
        e.put("lastUpdated", now);
        e.putIfAbsent("active", true);
        e.putIfAbsent("timestamp", now);
        for (String k : List.of("contactIds", "companyIds", "dealIds", "ownerIds", "workflowIds", "ticketIds")) {
            a.put(k, assoc.get(k) instanceof List ? assoc.get(k) : List.of());
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("engagement", e);
        r.put("associations", a);
        r.put("attachments", attachments);
        r.put("metadata", body.getOrDefault("metadata", Map.of()));
        ENGAGEMENTS.put(id, r);
        send(ex, 200, r);
    }

    /** Reads body.properties ([{key: name, value: ...}]) into a map, noting unknown names. */
    private static Map<String, Object> properties(Map<String, Object> body, String key, Set<String> known, List<Object> problems) {
        Map<String, Object> r = new LinkedHashMap<>();
        Object list = body.get("properties");
        for (Object p : list instanceof List ? (List<?>) list : List.of()) {
            Object name = p instanceof Map ? ((Map<?, ?>) p).get(key) : null, value = name == null ? null : ((Map<?, ?>) p).get("value");
            if (!known.contains(name)) {
                problems.add(invalid(String.valueOf(name), "PROPERTY_DOESNT_EXIST", "Property \"" + name + "\" does not exist"));
            } else if (name.equals("hubspot_owner_id") && value != null && !"".equals(value) && !String.valueOf(OWNER_ID).equals(String.valueOf(value))) {
                problems.add(invalid("hubspot_owner_id", "INVALID_OWNER_ID", value + " is not a valid owner id"));
            } else {
                r.put((String) name, value == null ? null : String.valueOf(value));
            }
        }
        return r;
    }

    /** The text as a JSON object, or null when it is not one. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(String text) {
        try {
            Object o = SalesforceStub.parseJson(text);
            return o instanceof Map ? (Map<String, Object>) o : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** name -> {filename, content type, bytes} of a multipart/form-data body. */
    private static Map<String, Object[]> multipart(byte[] body, String contentType) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return parts;
        String all = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4).replaceFirst("\r\n$", "");
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), new Object[] {file.find() ? file.group(1) : null,
                        type.find() ? type.group(1) : null, data.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return parts;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, Object> invalid(String name, String error, String message) {
        return Map.of("isValid", false, "message", message, "error", error, "name", name);
    }

    private static Map<String, Object> validationError(List<Object> problems) {
        Map<String, Object> r = error("Property values were not valid", "VALIDATION_ERROR");
        r.put("validationResults", problems);
        return r;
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

// Local stand-in for the Firebase callable functions (functions.example: splitAddress,
// hubspotCheck, salesforceUserinfo) that FBFunctions calls; not the original.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionsStub implements HttpHandler {
    private static final Map<String, String> US_STATES = new LinkedHashMap<>(); // code -> name
    static {
        String[] s = ("AL Alabama|AK Alaska|AZ Arizona|AR Arkansas|CA California|CO Colorado|CT Connecticut"
                + "|DE Delaware|DC District of Columbia|FL Florida|GA Georgia|HI Hawaii|ID Idaho|IL Illinois"
                + "|IN Indiana|IA Iowa|KS Kansas|KY Kentucky|LA Louisiana|ME Maine|MD Maryland|MA Massachusetts"
                + "|MI Michigan|MN Minnesota|MS Mississippi|MO Missouri|MT Montana|NE Nebraska|NV Nevada"
                + "|NH New Hampshire|NJ New Jersey|NM New Mexico|NY New York|NC North Carolina|ND North Dakota"
                + "|OH Ohio|OK Oklahoma|OR Oregon|PA Pennsylvania|RI Rhode Island|SC South Carolina"
                + "|SD South Dakota|TN Tennessee|TX Texas|UT Utah|VT Vermont|VA Virginia|WA Washington"
                + "|WV West Virginia|WI Wisconsin|WY Wyoming").split("\\|");
        for (String e : s) US_STATES.put(e.substring(0, 2), e.substring(3));
    }
    private static final Pattern US_COUNTRY = Pattern.compile("(?i)u\\.?s\\.?a?\\.?|united states( of america)?|america");
    private static final Pattern ZIP = Pattern.compile("^(.*?)\\s*(\\d{5}(?:-\\d{4})?)$");
    private static final Pattern JP = Pattern.compile("^(?:日本[国]?\\s*,?)?\\s*(?:〒|T)?\\s*(\\d{3}-?\\d{4})?\\s*"
            + "(東京都|北海道|京都府|大阪府|\\S{2,3}?県)\\s*(\\S+?市\\S+?区|\\S+?郡\\S+?[町村]|\\S+?[市区町村])?\\s*(.*?)"
            + "\\s*(?:,?\\s*(?:日本|Japan))?$");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Object data;
        // Neither the Content-Type nor any Authorization ID token is checked. Real callable
        // functions require application/json and reject an invalid ID token with 401
        // UNAUTHENTICATED.
        try {
            Object body = StubServers.parseJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(ex.getRequestMethod()) || !(body instanceof Map) || !((Map<?, ?>) body).containsKey("data")) {
                throw new IllegalArgumentException();
            }
            data = ((Map<?, ?>) body).get("data");
        } catch (Exception e) {
            error(ex, 400, "INVALID_ARGUMENT", "a POST with a JSON body {\"data\": ...} is expected");
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        switch (name) {
            case "splitAddress":
                Object list = data instanceof Map ? ((Map<?, ?>) data).get("list") : null;
                if (!(list instanceof List)) {
                    error(ex, 400, "INVALID_ARGUMENT", "data.list is required");
                    return;
                }
                boolean ja = "ja".equals(((Map<?, ?>) data).get("language"));
                List<Object> out = new ArrayList<>();
                for (Object o : (List<?>) list) {
                    Map<?, ?> item = o instanceof Map ? (Map<?, ?>) o : Map.of();
                    Map<String, String> split = splitAddress(String.valueOf(item.containsKey("address") ? item.get("address") : ""), ja);
                    split.put("id", String.valueOf(item.get("id")));
                    out.add(split);
                }
                result.put("list", out);
                break;
            case "hubspotCheck": // the maker's usage check of a HubSpot plan: the stand-in always refuses
                result.put("status", "denied");
                result.put("message", "HubSpot sending is not available with this stand-in server");
                break;
            case "salesforceUserinfo":
                result.put("status", "ok");
                break;
            default:
                error(ex, 404, "NOT_FOUND", "no function " + name);
                return;
        }
        StubServers.send(ex, 200, "application/json", StubServers.json(Map.of("result", result)));
    }

    private static void error(HttpExchange ex, int code, String status, String message) throws IOException {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("status", status);
        err.put("message", message);
        StubServers.send(ex, code, "application/json", StubServers.json(Map.of("error", err)));
    }

    /** Splits one address into country, zip, state, state_short, city and street. */
    static Map<String, String> splitAddress(String address, boolean ja) {
        Map<String, String> r = new HashMap<>();
        for (String k : new String[] {"country", "zip", "state", "state_short", "city"}) r.put(k, "");
        r.put("street", address.trim());
        String norm = Normalizer.normalize(address, Normalizer.Form.NFKC).replace('ー', '-').replace('－', '-').trim();
        Matcher jp = JP.matcher(norm);
        if (jp.matches()) {
            r.put("country", ja ? "日本" : "Japan");
            r.put("zip", jp.group(1) == null ? "" : jp.group(1).replaceFirst("^(\\d{3})(\\d{4})$", "$1-$2"));
            r.put("state", jp.group(2));
            r.put("state_short", jp.group(2));
            r.put("city", jp.group(3) == null ? "" : jp.group(3));
            r.put("street", jp.group(4));
            return r;
        }
        List<String> parts = new ArrayList<>(Arrays.asList(norm.split("\\s*,\\s*")));
        boolean us = false;
        if (parts.size() > 1 && US_COUNTRY.matcher(parts.get(parts.size() - 1)).matches()) {
            parts.remove(parts.size() - 1);
            us = true;
        }
        // The state (code or name) with an optional zip ends the address; the city comes in
        // the same comma-separated part before the state, or in the part before.
        for (int i = parts.size() - 1; i >= 1 && i >= parts.size() - 2; i--) {
            String part = parts.get(i), zip = "";
            Matcher z = ZIP.matcher(part);
            if (z.matches()) {
                part = z.group(1);
                zip = z.group(2);
            } else if (i + 1 < parts.size() && ZIP.matcher(parts.get(i + 1)).matches()) {
                zip = parts.get(i + 1).trim();
            }
            String[] words = part.split("\\s+");
            String code = null, city = "";
            for (int n = Math.min(3, words.length); n >= 1 && code == null; n--) {
                code = stateCode(String.join(" ", Arrays.copyOfRange(words, words.length - n, words.length)));
                city = String.join(" ", Arrays.copyOfRange(words, 0, words.length - n));
            }
            if (code == null) continue;
            int streetEnd = i;
            if (city.isEmpty()) city = parts.get(--streetEnd);
            r.put("country", ja ? "アメリカ合衆国" : "United States");
            r.put("zip", zip);
            r.put("state", US_STATES.get(code));
            r.put("state_short", code);
            r.put("city", city);
            r.put("street", String.join(", ", parts.subList(0, streetEnd)));
            return r;
        }
        if (us) r.put("country", ja ? "アメリカ合衆国" : "United States");
        return r;
    }

    private static String stateCode(String s) {
        s = s.replaceAll("\\.$", "");
        String up = s.toUpperCase(Locale.ROOT);
        if (US_STATES.containsKey(up) && s.length() == 2) return up;
        for (Map.Entry<String, String> e : US_STATES.entrySet()) {
            if (e.getValue().equalsIgnoreCase(s)) return e.getKey();
        }
        return null;
    }
}

// Local stand-in for the OCR proxy server (ocr-proxy.example, msgpack request, JSON reply) that
// OCRService calls; not the original. Debian's tesseract finds the card's orientation and reads it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

/**
 * Takes a msgpack map whose request_list holds entries with card_id and card_image, and whose
 * optional language_hints picks the tesseract language, falling back to English when the hint is
 * missing or that pack isn't installed. For each image it writes a temporary file, runs the
 * tesseract command line once to detect and undo rotation and once to read the text, then deletes
 * the file. classify() sorts the read lines into item types by regular expressions and the reply
 * is JSON response_list. One bad entry makes the whole call fail with 400.
 */
public class OcrStub implements HttpHandler {
    private static final Map<String, String> LANGS = new LinkedHashMap<>();
    static {
        String[] pairs = ("en eng ja jpn ar ara zh chi_sim fr fra de deu hi hin id ind it ita ko kor"
                + " pt por ru rus es spa th tha tr tur vi vie").split(" ");
        for (int i = 0; i < pairs.length; i += 2) LANGS.put(pairs[i], pairs[i + 1]);
    }
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern WEB = Pattern.compile(
            "(?i)(https?://\\S+|www\\.\\S+|\\b[a-z0-9-]+(\\.[a-z0-9-]+)*\\.(com|net|org|io|co|jp|biz|info|de|uk|fr)\\b(/\\S*)?)");
    private static final Pattern PHONE = Pattern.compile(
            "(?i)(tel|phone|ph|fax|mobile|mob|cell|direct|[tfmp]|電話|携帯|FAX)?\\.?\\s*[:：]?\\s*(\\+?\\(?\\d[\\d ().-]{5,}\\d)");
    private static final Pattern ADDRESS = Pattern.compile("(?i)^〒|(?-i:\\b[A-Z]{2}\\s+\\d{5}(-\\d{4})?\\b)"
            + "|\\d.*\\b(st|street|ave|avenue|rd|road|blvd|boulevard|dr|drive|ln|lane|way|suite|ste|floor|fl"
            + "|bldg|building|plaza|square|court|parkway|pkwy|highway|hwy|route)\\b\\.?"
            + "|\\bp\\.?o\\.? box\\b|(都|道|府|県).*(市|区|町|村)|\\d+(丁目|番地|番|号)");
    private static final Pattern COMPANY = Pattern.compile("(?i)\\b(inc|ltd|llc|llp|corp|corporation|company"
            + "|gmbh|plc|limited|holdings)\\b|\\bco\\.|\\bco$|株式会社|有限会社|合同会社|[(（]株[)）]");
    private static final Pattern TITLE = Pattern.compile("(?i)\\b(ceo|cto|cfo|coo|cio|cmo|vp|svp|evp|president"
            + "|vice|director|manager|engineer|officer|head|lead|chief|consultant|specialist|analyst|developer"
            + "|designer|founder|co-founder|partner|representative|executive|architect|coordinator|assistant"
            + "|associate|owner|administrator|advisor|scientist|researcher|professor|accountant|attorney"
            + "|secretary|supervisor|intern|chairman|principal|programmer|producer|editor)\\b"
            + "|社長|部長|課長|係長|主任|取締役|代表|会長|専務|常務|執行役員|マネージャー|エンジニア|ディレクター");
    private static final Pattern DIVISION = Pattern.compile(
            "(?i)\\b(department|dept|division|div|section|unit|team)\\b|(部|課|室|グループ)$");
    private static final Pattern NAME = Pattern.compile(
            "\\p{Lu}[\\p{L}.'’-]*(\\s+\\p{Lu}[\\p{L}.'’-]*){1,2}");
    private static final Pattern JA_NAME = Pattern.compile(
            "[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}]{1,5}[\\s　]*[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}]{1,5}");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        List<Value> requests;
        Value root;
        try {
            root = new MessagePack().createUnpacker(ex.getRequestBody()).readValue();
            requests = get(root, "request_list").asArrayValue();
        } catch (Exception e) {
            StubServers.send(ex, 400, "text/plain", "bad request: a msgpack map with request_list is expected");
            return;
        }
        String lang = "eng";
        try {
            Value hints = get(root, "language_hints");
            if (hints != null) lang = tesseractLanguage(hints.asArrayValue().get(0).asRawValue().getString());
        } catch (Exception ignored) {
            // no usable hint: English
        }
        List<Object> responses = new ArrayList<>();
        for (Value req : requests) {
            String cardId;
            byte[] image;
            try {
                cardId = get(req, "card_id").asRawValue().getString();
                image = get(req, "card_image").asRawValue().getByteArray();
            } catch (Exception e) {
                StubServers.send(ex, 400, "text/plain", "bad request: each request needs card_id and card_image");
                return;
            }
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("card_id", cardId);
            List<String> lines;
            Path file = Files.createTempFile("card", ".img");
            try {
                Files.write(file, image);
                res.put("rotation_angle", upright(file));
                lines = ocr(file, lang);
            } finally {
                Files.deleteIfExists(file);
            }
            if (lines == null) {
                StubServers.send(ex, 400, "text/plain", "bad request: card_image is not a readable image");
                return;
            }
            res.put("item_list", classify(lines));
            responses.add(res);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("response_list", responses);
        StubServers.send(ex, 200, "application/json", StubServers.json(body));
    }

    private static Value get(Value map, String key) {
        return map.asMapValue().get(ValueFactory.createRawValue(key));
    }

    private static String tesseractLanguage(String hint) throws IOException {
        String code = LANGS.get(hint);
        if (code == null || code.equals("eng")) return "eng";
        String installed = tesseract("--list-langs");
        return installed != null && installed.lines().anyMatch(code::equals) ? code + "+eng" : "eng";
    }

    /**
     * Finds the card's orientation with tesseract's orientation detection and turns the image file
     * upright. Returns the clockwise angle that makes the card upright, as the app rotates its copy
     * by it; 0 when tesseract can't tell (too little text) or the image can't be turned.
     */
    private static int upright(Path file) throws IOException {
        String osd = tesseract(file.toString(), "stdout", "--psm", "0");
        Matcher m = Pattern.compile("Rotate: (\\d+)").matcher(osd == null ? "" : osd);
        int angle = m.find() ? Integer.parseInt(m.group(1)) : 0;
        BufferedImage src = angle == 0 ? null : ImageIO.read(file.toFile());
        if (src == null) return 0;
        boolean quarter = angle % 180 != 0;
        int w = quarter ? src.getHeight() : src.getWidth(), h = quarter ? src.getWidth() : src.getHeight();
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.translate(w / 2.0, h / 2.0); // Java2D's positive angle turns clockwise on screen, as Android's
        g.rotate(Math.toRadians(angle));
        g.translate(-src.getWidth() / 2.0, -src.getHeight() / 2.0);
        g.drawImage(src, 0, 0, null);
        g.dispose();
        ImageIO.write(dst, "png", file.toFile());
        return angle;
    }

    /** Runs tesseract; its standard output, or null when it fails. */
    private static String tesseract(String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("tesseract"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
            else if (p.exitValue() != 0) return null;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return text;
    }

    private static List<String> ocr(Path file, String lang) throws IOException {
        String text = tesseract(file.toString(), "stdout", "-l", lang);
        if (text == null) return null; // tesseract could not read the image
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\R")) {
            line = line.replaceAll("^[\\s|_~=*•·—]+|[\\s|_~=*•·—]+$", "").replaceAll("\\s+", " ");
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    /** Decides each line's item type from its text. */
    static List<Object> classify(List<String> lines) {
        Map<String, String> items = new LinkedHashMap<>();
        List<String> rest = new ArrayList<>();
        for (String line : lines) {
            Matcher m;
            boolean cjk = line.matches(".*[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}].*");
            long digits = line.chars().filter(Character::isDigit).count();
            long letters = line.chars().filter(c -> c < 128 && Character.isLetter(c)).count();
            if ((m = EMAIL.matcher(line)).find()) {
                items.putIfAbsent("email_address", m.group());
            } else if ((m = WEB.matcher(line)).find() && !COMPANY.matcher(line).find()) {
                items.putIfAbsent("web_site", m.group());
            } else if (ADDRESS.matcher(line).find()) {
                items.merge("address", line, (a, b) -> a + (cjk ? " " : ", ") + b);
            } else if (digits >= 7 && (letters <= 12 || line.matches("(?i)^(tel|phone|fax|mobile|cell).*"))) {
                m = PHONE.matcher(line);
                while (m.find()) {
                    String label = m.group(1) == null ? "" : m.group(1).toLowerCase();
                    String type = label.startsWith("f") || label.equals("fax") ? "fax_number"
                            : label.startsWith("m") || label.equals("cell") || label.equals("携帯") ? "mobile_number"
                            : "telephone_number";
                    items.putIfAbsent(type, m.group(2).trim());
                }
            } else if (COMPANY.matcher(line).find()) {
                items.putIfAbsent("company_name", line);
            } else if (TITLE.matcher(line).find()) {
                items.putIfAbsent("position", line);
                items.putIfAbsent("title", line);
            } else if (DIVISION.matcher(line).find()) {
                items.putIfAbsent("division", line);
            } else {
                rest.add(line);
            }
        }
        for (String line : rest) {
            if (!items.containsKey("last_name") && (NAME.matcher(line).matches() || JA_NAME.matcher(line).matches())) {
                // toContact swaps first and last name (unless both are Japanese), so the family
                // name goes in last_name for Japanese names and the given name for others:
                // either way the first word(s) become last_name and the last word first_name.
                String[] parts = line.trim().split("[\\s　]+");
                if (parts.length == 1) { // Japanese name written without a space: 2-char family name
                    int cut = line.length() > 2 ? 2 : 1;
                    parts = new String[] {line.substring(0, cut), line.substring(cut)};
                }
                items.put("first_name", parts[parts.length - 1]);
                items.put("last_name", String.join(" ", java.util.Arrays.copyOf(parts, parts.length - 1)));
            } else {
                items.putIfAbsent("company_name", line);
            }
        }
        List<Object> list = new ArrayList<>();
        items.forEach((type, text) -> {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("item_type", type);
            item.put("text", text);
            list.add(item);
        });
        return list;
    }
}

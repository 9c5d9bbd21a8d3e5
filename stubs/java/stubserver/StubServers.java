// Local stand-in for the servers the app calls (OCR proxy, Firebase functions, Salesforce,
// HubSpot), all in one HTTPS server inside the JVM. Not the original servers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.squareup.moshi.Moshi;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes each request by its Host header, with any port removed and case folded, to one of four
 * handlers built on the first successful start. Any other host gets a 404 text reply, and a
 * RuntimeException from a handler becomes a 500 reply carrying the exception text; these are the
 * stub's own answers and say nothing about how the real services reply.
 */
public final class StubServers {
    private static boolean started;
    private static HttpHandler ocr, functions, salesforce, hubspot;

    private StubServers() {}

    /** Starts the server on 127.0.0.1:443 once; returns quietly when the port is already taken. */
    public static synchronized void start() {
        if (started) return;
        try {
            HttpsServer server = HttpsServer.create();
            try {
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            } catch (BindException e) {
                started = true; // another stub server already listens there
                return;
            }
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ocr = new OcrStub();
            functions = new FunctionsStub();
            salesforce = new SalesforceStub();
            hubspot = new HubSpotStub();
            server.createContext("/", StubServers::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread inherits daemon status from the thread that starts
            // it, so the stubs never keep a JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubs.keystore");
        if (path == null) throw new IllegalStateException("system property stubs.keystore is not set");
        char[] pass = System.getProperty("stubs.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        HttpHandler h = host.equals("ocr-proxy.example") ? ocr
                : host.equals("functions.example") ? functions
                : host.endsWith(".salesforce.com") ? salesforce
                : host.equals("api.hubapi.com") || host.equals("app.hubspot.com") ? hubspot
                : null;
        try {
            if (h == null) send(ex, 404, "text/plain", "no stub for host " + host);
            else h.handle(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "stub error: " + e);
        } finally {
            ex.close();
        }
    }

    static String json(Object value) {
        return new Moshi.Builder().build().adapter(Object.class).toJson(value);
    }

    static Object parseJson(String text) throws IOException {
        return new Moshi.Builder().build().adapter(Object.class).fromJson(text);
    }

    static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}

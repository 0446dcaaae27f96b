package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local replacement server (stand-in for the app's remote HTTP servers, which cannot be had here).
 * JDK only. Each endpoint class registers its paths in {@link #register}; every answer is computed from the
 * request and the small data files in stubs/server/data.
 * Start: java -cp target/classes localserver.LocalServer [port]   (default 8765, loopback only)
 */
public class LocalServer {

    public static final int DEFAULT_PORT = 8765;

    public interface Handler {
        /** Returns the response body (JSON) for the request's parameters (query and form body merged). */
        String handle(Map<String, String> params) throws Exception;
    }

    private final HttpServer server;

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        register(this);
        server.start();
    }

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    /** The base URL the app's server setting takes, e.g. http://127.0.0.1:8765 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every endpoint, one line each. */
    private static void register(LocalServer s) {
        ConfigEndpoints.register(s);
        LifeEndpoints.register(s);
        QuoteEndpoints.register(s);
        AccountEndpoints.register(s);
        WebEndpoints.register(s);
    }

    public void add(String path, final Handler handler) {
        server.createContext(path, exchange -> {
            byte[] out;
            int code = 200;
            try {
                out = handler.handle(params(exchange)).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                code = 500;
                out = ("{\"error_code\":500,\"reason\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    public interface RawHandler {
        /** Returns the response body (a page or a file) for the request's parameters. */
        byte[] handle(Map<String, String> params) throws Exception;
    }

    /** An endpoint whose answer is not JSON: an HTML page or a file, of the given content type. */
    public void addRaw(String path, final String contentType, final RawHandler handler) {
        server.createContext(path, exchange -> {
            byte[] out;
            int code = 200;
            try {
                out = handler.handle(params(exchange));
            } catch (Exception e) {
                code = 404;
                out = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", code == 200 ? contentType : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (text.startsWith("{")) {
            map.put("json", text);
        } else {
            parse(text, map);
        }
        return map;
    }

    static void parse(String query, Map<String, String> map) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Reads a data file shipped in stubs/server/data. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File("stubs/server/data", name).toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Local server on " + s.getBaseUrl());
    }
}

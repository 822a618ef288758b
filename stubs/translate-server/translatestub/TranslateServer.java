/*
 * Stand-in for the translate page and the marker server, which can't be reached from here. It is
 * not the real service: it translates word by word from a small glossary (glossary.tsv beside this
 * folder); unknown words stay as they are.
 *
 *   GET  /m?sl=..&tl=..&q=..  an HTML page with the translation after class="t0"> and the
 *                             original text after class="o1">
 *   any  /markers             {"lang1": .., "lang2": ..}, the markers that page uses
 *
 * Start: java stubs/translate-server/translatestub/TranslateServer.java [port] [glossary]
 */
package translatestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateServer {

    static final String TRANSLATION_MARKER = "class=\"t0\">";
    static final String ORIGINAL_MARKER = "class=\"o1\">";

    private final HttpServer server;
    private final List<String> languages;
    private final List<String[]> rows = new ArrayList<>();

    /** Serves on 127.0.0.1 at the port (0 picks a free one) until stop(). */
    public TranslateServer(int port, Path glossary) throws IOException {
        List<String> lines = Files.readAllLines(glossary, StandardCharsets.UTF_8);
        languages = Arrays.asList(lines.get(0).split("\t"));
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/m", this::page);
        server.createContext("/markers", exchange -> send(exchange, "application/json",
                "{\"lang1\": \"" + TRANSLATION_MARKER.replace("\"", "\\\"") + "\", \"lang2\": \""
                        + ORIGINAL_MARKER.replace("\"", "\\\"") + "\"}"));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Word by word; a language is looked up by its code, or by the part before '-' (en-US). */
    String translate(String from, String to, String text) {
        int source = column(from), target = column(to);
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String found = word;
            for (String[] row : rows) {
                if (source >= 0 && target >= 0 && row[source].equalsIgnoreCase(word)) {
                    found = row[target];
                    break;
                }
            }
            out.append(out.length() > 0 ? " " : "").append(found);
        }
        return out.toString();
    }

    private int column(String code) {
        int index = languages.indexOf(code);
        return index < 0 && code.contains("-") ? languages.indexOf(code.substring(0, code.indexOf('-'))) : index;
    }

    private void page(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String text = query.getOrDefault("q", "");
        String translation = translate(query.getOrDefault("sl", ""), query.getOrDefault("tl", ""), text);
        send(exchange, "text/html; charset=UTF-8", "<html><body><div " + TRANSLATION_MARKER
                + escape(translation) + "</div><div " + ORIGINAL_MARKER + escape(text)
                + "</div></body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path glossary = Paths.get(args.length > 1 ? args[1] : "stubs/translate-server/glossary.tsv");
        TranslateServer server = new TranslateServer(port, glossary);
        System.out.println("Translate stand-in: -Dtranslator.url=http://127.0.0.1:" + server.port()
                + "/m -Dtranslator.markers.url=http://127.0.0.1:" + server.port() + "/markers");
    }
}

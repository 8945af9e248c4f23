// Stand-in for the wiki's MediaWiki action API: answers the search and the plain-text extract query from a
// folder of page files, each named after its page's title.
// Usage: WikiApiServer <port> <pages folder>
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public final class WikiApiServer {
    private static final int SNIPPET_BEFORE = 40;
    private static final int SNIPPET_AFTER = 120;

    private final Path pagesFolder;

    private WikiApiServer(Path pagesFolder) {
        this.pagesFolder = pagesFolder;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Wiki API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api.php");
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port.
     */
    public static HttpServer start(int port, Path pagesFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api.php", new WikiApiServer(pagesFolder)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            if ("search".equals(params.get("list"))) {
                answer.add("query", search(params.getOrDefault("srsearch", ""),
                        Integer.parseInt(params.getOrDefault("srlimit", "10")),
                        Integer.parseInt(params.getOrDefault("sroffset", "0"))));
            } else if ("extracts".equals(params.get("prop"))) {
                answer.add("query", extract(params.getOrDefault("titles", "")));
            } else {
                status = 400;
                // MediaWiki answers an unsupported or bad query with status 200 and an error
                // object holding a code and info; here it is status 400 and a plain string.
                answer.addProperty("error", "unsupported query");
            }
        } catch (NumberFormatException exception) {
            status = 400;
            answer.addProperty("error", "bad number: " + exception.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    /**
     * Pages whose title or text hold every word of the query; pages whose title holds them all come first.
     */
    private JsonObject search(String query, int limit, int offset) throws IOException {
        // Ranking differs from MediaWiki: title matches come first, then file-name order, with no
        // relevance scoring or word stemming.
        List<String> words = List.of(query.toLowerCase(Locale.ROOT).trim().split("\\s+"));
        List<Page> titleHits = new ArrayList<>();
        List<Page> textHits = new ArrayList<>();
        for (Page page : pages()) {
            String title = page.title().toLowerCase(Locale.ROOT);
            String all = title + "\n" + page.text().toLowerCase(Locale.ROOT);
            if (query.isBlank() || !words.stream().allMatch(all::contains)) {
                continue;
            }
            (words.stream().allMatch(title::contains) ? titleHits : textHits).add(page);
        }
        titleHits.addAll(textHits);

        JsonArray hits = new JsonArray();
        for (Page page : titleHits.subList(Math.min(offset, titleHits.size()), Math.min(offset + limit, titleHits.size()))) {
            JsonObject hit = new JsonObject();
            hit.addProperty("title", page.title());
            hit.addProperty("snippet", snippet(page.text(), words));
            hits.add(hit);
        }
        JsonObject result = new JsonObject();
        result.add("search", hits);
        // No searchinfo or continue block is returned, so a client cannot learn the total or the
        // next offset from the answer.
        return result;
    }

    private JsonObject extract(String title) throws IOException {
        // Only underscores become spaces; MediaWiki by default also capitalises the first letter
        // and splits several titles at '|', neither of which happens here.
        String wanted = title.replace('_', ' ');
        JsonObject page = new JsonObject();
        page.addProperty("title", wanted);
        pages().stream().filter(candidate -> candidate.title().equals(wanted)).findFirst().ifPresentOrElse(
                found -> page.addProperty("extract", found.text()),
                () -> page.addProperty("missing", true));
        JsonArray list = new JsonArray();
        list.add(page);
        JsonObject result = new JsonObject();
        // Pages come back as a list, the shape MediaWiki's formatversion=2 gives, whatever
        // formatversion the request asks for; explaintext and the other extract parameters are
        // ignored.
        result.add("pages", list);
        return result;
    }

    /**
     * The text around the first hit of any query word, HTML-escaped, with each hit marked as MediaWiki marks it.
     */
    private static String snippet(String text, List<String> words) {
        String lower = text.toLowerCase(Locale.ROOT);
        int first = words.stream().mapToInt(lower::indexOf).filter(index -> index >= 0).min().orElse(0);
        int start = Math.max(0, first - SNIPPET_BEFORE);
        int end = Math.min(text.length(), first + SNIPPET_AFTER);
        String part = text.substring(start, end).replaceAll("\\s+", " ");
        String partLower = part.toLowerCase(Locale.ROOT);
        StringBuilder marked = new StringBuilder();
        int index = 0;
        while (index < part.length()) {
            int at = index;
            String word = words.stream().filter(candidate -> !candidate.isEmpty() && partLower.startsWith(candidate, at))
                    .max(Comparator.comparingInt(String::length)).orElse(null);
            if (word == null) {
                marked.append(escape(part.substring(index, index + 1)));
                index++;
            } else {
                marked.append("<span class=\"searchmatch\">").append(escape(part.substring(index, index + word.length()))).append("</span>");
                index += word.length();
            }
        }
        return marked.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private List<Page> pages() throws IOException {
        try (Stream<Path> files = Files.list(pagesFolder)) {
            List<Page> pages = new ArrayList<>();
            for (Path file : files.filter(path -> path.toString().endsWith(".txt")).sorted().toList()) {
                String name = file.getFileName().toString();
                pages.add(new Page(name.substring(0, name.length() - 4), Files.readString(file)));
            }
            return pages;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private record Page(String title, String text) {
    }
}

// Stands in for the app's poster server, which can't be had: a small HTTP server on 127.0.0.1
// (JDK only) that answers the app's requests from the data files in stubs/server/data
// (posters.json, backgrounds.json, ads.json and the image and font files they name).
//
// The app posts form parameters whose names are the shipped settings values (field_N = "field_N"):
//   POST /api/poster_list  field_47 app key, field_48 "1", field_46 category id (0 for all),
//        field_8 "0". A category id in field_46 or field_47 answers that category only, anything
//        else (0, the app key "field_0") all categories.
//   POST /api/poster_data  field_47 app key, field_48 "1", field_46 category id, field_10 poster id.
//        The poster id is read from field_10, else from field_46.
//        Unknown id: {field_3: 404}.
//   POST /api/backgrounds  field_47 app key (or a background category id), field_48 "1".
//        These three answer URL-safe Base64 of URL-safe Base64 of the JSON.
//   POST /ads/units  p2 = application id -> {"ad_units":[the units with that application_id]}
//   POST /ads/status (no parameters)      -> {"ad_status":[...]}  (plain JSON)
//   GET  /stickers/NAME, /backgrounds/NAME, /thumbs/NAME, /fonts/NAME: files of the data folder.
// Image URLs in the answers are absolute, built from the request's Host header.
// Run alone: java -cp target/classes server.PosterServer [port]   (default port 8765)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PosterServer {
    private final HttpServer http;
    private final File data;

    /** Serves the folder named by the system property "poster.data" (default stubs/server/data). */
    public PosterServer(int port) throws IOException {
        this(port, new File(System.getProperty("poster.data", "stubs/server/data")));
    }

    /** Port 0 takes a free port. */
    public PosterServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // Several handler threads, so one slow download does not hold up the app's other requests.
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "poster-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PosterServer server = new PosterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.start();
        System.out.println("Poster server stand-in on http://127.0.0.1:" + server.getPort() + " serving " + server.data);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST")) {
                Map<String, String> p = form(ex);
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                switch (path) {
                    case "/api/poster_list": send(ex, 200, "text/plain", twice(posterList(p, base))); return;
                    case "/api/poster_data": send(ex, 200, "text/plain", twice(posterData(p, base))); return;
                    case "/api/backgrounds": send(ex, 200, "text/plain", twice(backgrounds(p, base))); return;
                    case "/ads/units": send(ex, 200, "application/json", adUnits(p)); return;
                    case "/ads/status": send(ex, 200, "application/json", write(map("ad_status", read("ads.json").get("ad_status")))); return;
                }
            } else if (path.matches("/(stickers|backgrounds|thumbs|fonts)/[A-Za-z0-9_.-]+") && new File(data, path).isFile()) {
                byte[] body = Files.readAllBytes(new File(data, path).toPath());
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
            send(ex, 404, "text/plain", "not found");
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- answers ----

    private String posterList(Map<String, String> p, String base) throws IOException {
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> cat : chosen(list(read("posters.json").get("categories")), p.get("field_46"), p.get("field_47"))) {
            List<Object> thumbs = new ArrayList<>();
            for (Map<String, Object> poster : list(cat.get("posters"))) {
                thumbs.add(map("field_9", poster.get("id"), "field_11", base + poster.get("thumb")));
            }
            categories.add(map("field_5", cat.get("id"), "field_6", cat.get("name"), "field_7", thumbs));
        }
        return write(map("field_3", 1, "field_4", categories));
    }

    private String posterData(Map<String, String> p, String base) throws IOException {
        String id = p.containsKey("field_10") ? p.get("field_10") : p.get("field_46");
        for (Map<String, Object> cat : list(read("posters.json").get("categories"))) {
            for (Map<String, Object> poster : list(cat.get("posters"))) {
                if (String.valueOf(poster.get("id")).equals(id)) {
                    List<Object> stickers = new ArrayList<>();
                    for (Map<String, Object> s : list(poster.get("stickers"))) {
                        stickers.add(map("field_15", s.get("image"), "field_16", s.get("x"), "field_17", s.get("y"),
                                "field_18", s.get("width"), "field_19", s.get("height"), "field_20", s.get("rotation"), "field_21", s.get("order")));
                    }
                    List<Object> texts = new ArrayList<>();
                    for (Map<String, Object> t : list(poster.get("texts"))) {
                        texts.add(map("field_23", t.get("text"), "field_24", t.get("font"), "field_25", t.get("color"), "field_26", t.get("size"),
                                "field_27", t.get("x"), "field_28", t.get("y"), "field_29", t.get("width"), "field_30", t.get("height"),
                                "field_31", t.get("rotation"), "field_32", t.get("order")));
                    }
                    Map<String, Object> out = map("field_12", poster.get("id"), "field_13", base + poster.get("background"),
                            "field_33", poster.get("ratio"), "field_14", stickers, "field_22", texts);
                    return write(map("field_3", 1, "field_4", List.of(out)));
                }
            }
        }
        return write(map("field_3", 404));
    }

    private String backgrounds(Map<String, String> p, String base) throws IOException {
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> cat : chosen(list(read("backgrounds.json").get("categories")), p.get("field_47"))) {
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> image : list(cat.get("images"))) {
                images.add(map("field_43", cat.get("id"), "field_44", base + image.get("thumb"), "field_45", base + image.get("image")));
            }
            categories.add(map("field_40", String.valueOf(cat.get("id")), "field_41", cat.get("name"), "field_42", images));
        }
        return write(map("field_39", categories));
    }

    private String adUnits(Map<String, String> p) throws IOException {
        List<Object> units = new ArrayList<>();
        for (Map<String, Object> unit : list(read("ads.json").get("ad_units"))) {
            if (unit.get("application_id").equals(p.get("p2"))) {
                units.add(unit);
            }
        }
        return write(map("ad_units", units));
    }

    /** The categories whose id one of the values names, or all of them when none does. */
    private static List<Map<String, Object>> chosen(List<Map<String, Object>> categories, String... ids) {
        for (String id : ids) {
            for (Map<String, Object> cat : categories) {
                if (String.valueOf(cat.get("id")).equals(id)) {
                    return List.of(cat);
                }
            }
        }
        return categories;
    }

    // ---- HTTP ----

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String twice(String json) {
        Base64.Encoder encoder = Base64.getUrlEncoder();
        return encoder.encodeToString(encoder.encodeToString(json.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- JSON (the JDK has no parser) ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return (List<Map<String, Object>>) value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return (Map<String, Object>) new Parser(text).value();
    }

    private static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(write(o));
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(v);
        }
        return sb.toString();
    }

    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (!next('}')) {
                    skip();
                    String key = string();
                    next(':');
                    m.put(key, value());
                    next(',');
                }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (!next(']')) {
                    l.add(value());
                    next(',');
                }
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
            }
            return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
        }

        /** Skips blanks and takes c if it comes next. */
        private boolean next(char c) {
            skip();
            if (s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }
}

// Stand-in for the app's sound server (not available here): serves search, download, like and report from a JSON catalogue.
package soundserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Loads a JSON list of sounds when built and answers POST requests on a cached thread pool, each
 * routed by path in handle: search returns a page of up to 30 copies of entries whose name
 * contains the text, ignoring case; download raises the entry's download count and returns a
 * square-tone WAV as long as the entry; like raises its likes; report records the entry after
 * checking that the id exists. Non-POST requests, unknown paths and unknown download ids get 404,
 * and unparseable bodies get 400. The catalogue and the reports are shared by request threads, so
 * code that touches them synchronizes on the server.
 */
public final class SoundServer {
    private static final int PAGE = 30;
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final List<Sound> sounds;
    private final List<String[]> reports = new ArrayList<>();

    public SoundServer(int port, Path catalogue) throws IOException {
        String json = Files.readString(catalogue, StandardCharsets.UTF_8);
        List<Sound> loaded = GSON.fromJson(json, new TypeToken<List<Sound>>() {}.getType());
        sounds = loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() { http.start(); }

    public int getPort() { return http.getAddress().getPort(); }

    public synchronized List<String[]> reports() {
        List<String[]> copy = new ArrayList<>();
        for (String[] r : reports) copy.add(r.clone());
        return copy;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path cat = Path.of(args.length > 1 ? args[1] : "stubs/server/catalogue.json");
        SoundServer s = new SoundServer(port, cat);
        s.start();
        System.out.println("Sound server on http://localhost:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject body;
            try (InputStream in = ex.getRequestBody()) {
                JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException bad) {
                ex.sendResponseHeaders(400, -1);
                return;
            }
            switch (path) {
                case "/searchdata.php" -> sendJson(ex, search(str(body, "searchtext"), num(body, "index")));
                case "/downloadaudio.php" -> {
                    byte[] wav = download(str(body, "id"));
                    if (wav == null) {
                        ex.sendResponseHeaders(404, -1);
                    } else {
                        ex.getResponseHeaders().set("Content-Type", "audio/wav");
                        ex.sendResponseHeaders(200, wav.length);
                        try (OutputStream out = ex.getResponseBody()) { out.write(wav); }
                    }
                }
                case "/likesound.php" -> sendJson(ex, like(str(body, "id_sound")));
                case "/reportsound.php" -> sendJson(ex, report(str(body, "id_sound"), str(body, "soundname"),
                        str(body, "did"), str(body, "textinfo")));
                default -> ex.sendResponseHeaders(404, -1);
            }
        }
    }

    private synchronized List<Sound> search(String text, int index) {
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        List<Sound> hits = new ArrayList<>();
        for (Sound s : sounds) {
            if (needle.isEmpty() || (s.soundname != null && s.soundname.toLowerCase(Locale.ROOT).contains(needle))) {
                hits.add(s);
            }
        }
        int from = index <= 1 ? 0 : index;
        List<Sound> page = new ArrayList<>();
        for (int i = from; i < hits.size() && i < from + PAGE; i++) page.add(hits.get(i).copy());
        return page;
    }

    private byte[] download(String id) {
        int seconds;
        synchronized (this) {
            Sound s = find(id);
            if (s == null) return null;
            s.downloads = Sound.plusOne(s.downloads);
            seconds = s.seconds();
        }
        int hz = 200 + Math.floorMod(id.hashCode(), 20) * 40; // pitch depends on the entry
        return Wav.squareTone(seconds, hz);
    }

    private synchronized Map<String, String> like(String id) {
        Sound s = find(id);
        if (s == null) return reply("error", "Unknown sound id: " + id);
        s.likes = Sound.plusOne(s.likes);
        return reply("ok", "Liked " + s.soundname + " (" + s.likes + " likes)");
    }

    private synchronized Map<String, String> report(String id, String name, String did, String text) {
        if (find(id) == null) return reply("error", "Unknown sound id: " + id);
        reports.add(new String[] {id, name, did, text});
        System.out.println("Report: id_sound=" + id + " soundname=" + name + " did=" + did + " textinfo=" + text);
        return reply("ok", "Report received, thank you");
    }

    private static Map<String, String> reply(String state, String info) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("info", info);
        return m;
    }

    private Sound find(String id) {
        if (id == null) return null;
        for (Sound s : sounds) if (id.equals(s.id_sound)) return s;
        return null;
    }

    private static void sendJson(HttpExchange ex, Object value) throws IOException {
        byte[] bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        try {
            String v = str(o, key);
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

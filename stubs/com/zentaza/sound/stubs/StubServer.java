// Stand-in for the app's servers, which can't be reached here: the music API under
// Config.API_BASE_URL, the suggestion service at Config.SUGGESTION_BASE_URL, the converter at the
// config's convert_base_url and the media host (cover images, audio and video files). One local
// HTTP server answers them all by host and path; the app's URLs stay as they are and the JVM
// reaches it as its HTTP proxy (http.proxyHost / http.proxyPort, see useAsProxy). Every reply is
// computed from the data dir's catalogue.json and config.json, read again on each request so edits
// apply at once.
package com.zentaza.sound.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentaza.sound.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local server. start(0) picks a free port; useAsProxy() points the JVM's HTTP proxy at it.
 * The data dir is stubs/data under the working dir unless the system property stubs.dataDir names
 * another; sent forms are appended to files in a temporary dir of this instance (storeDir()).
 */
public class StubServer {

    /**
     * The media host, as ExploreFragment builds playlist art URLs on it.
     */
    static final String MEDIA_BASE_URL = "http://media.example/";
    static final String UPLOADS_PATH = "/api/myt2/app/assets/img/uploads/";

    private static final String API_HOST = URI.create(Config.API_BASE_URL).getHost();
    private static final String API_PATH = URI.create(Config.API_BASE_URL).getPath();
    private static final String SUGGESTION_HOST = URI.create(Config.SUGGESTION_BASE_URL).getHost();
    private static final String MEDIA_HOST = URI.create(MEDIA_BASE_URL).getHost();
    private static final Locale TR = new Locale("tr");
    private static final int MP3_FRAMES = 40;
    private static final int SUGGESTION_LIMIT = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir = new File(System.getProperty("stubs.dataDir", "stubs/data"));
    private final File storeDir;

    private StubServer(int port) throws IOException {
        storeDir = Files.createTempDirectory("stub-server").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Routes the JVM's http:// traffic (OkHttp, Glide) through this server.
     */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public File storeDir() {
        return storeDir;
    }

    /**
     * The forms received on feedback/insert ("feedback") or copyright/insert ("copyright"), one
     * JSON line each, oldest first.
     */
    public List<String> stored(String form) throws IOException {
        File file = new File(storeDir, form + ".log");
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer port " + stubServer.port() + ", data " + stubServer.dataDir.getAbsolutePath()
                + ", forms stored in " + stubServer.storeDir.getAbsolutePath());
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain", new byte[0]);

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * A proxied request carries the absolute URL; a direct one only the path, with the host in the
     * Host header.
     */
    private Reply route(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        }
        String path = uri.getPath();
        Map<String, String> query = params(uri.getRawQuery());
        JsonObject catalogue = read("catalogue.json");

        if (host.equals(API_HOST) && path.startsWith(API_PATH)) {
            return api(path.substring(API_PATH.length()), query, exchange, catalogue);
        }
        if (host.equals(SUGGESTION_HOST) && path.equals("/complete/search")) {
            return suggestions(query.get("q"), catalogue);
        }
        if (host.equals(MEDIA_HOST)) {
            return media(path, catalogue);
        }
        URI convert = URI.create(str(read("config.json"), "convert_base_url"));
        if (host.equals(convert.getHost()) && path.equals(convert.getPath() + "fetch")) {
            return convert(query.get("video"), catalogue);
        }
        return NOT_FOUND;
    }

    private Reply api(String route, Map<String, String> query, HttpExchange exchange, JsonObject catalogue) throws IOException {
        String id = query.get("id");
        switch (route) {
            case "search":
                return search(query.get("q"), catalogue);
            case "playlists":
                return playlists(catalogue);
            case "playlistDetails":
                return playlistDetails(id, catalogue);
            case "details":
                return details(id, catalogue);
            case "data":
                return downloadData(id, catalogue);
            case "config":
                return config();
            case "feedback/insert":
            case "copyright/insert":
                return storeForm(route.substring(0, route.indexOf('/')), exchange);
            default:
                return NOT_FOUND;
        }
    }

    // ---- music API ----

    private Reply search(String q, JsonObject catalogue) {
        if (q == null || q.trim().isEmpty()) {
            return failure("Lütfen aramak istediğiniz şarkıyı yazın.");
        }
        String needle = q.trim().toLowerCase(TR);
        JsonArray songs = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            JsonObject song = e.getAsJsonObject();
            if (str(song, "title").toLowerCase(TR).contains(needle) || str(song, "channel").toLowerCase(TR).contains(needle)) {
                songs.add(rawSong(song));
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("query", q);
        content.add("songs", songs);
        return success(songs.size() + " şarkı bulundu.", content);
    }

    private Reply playlists(JsonObject catalogue) {
        JsonArray playlists = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
            JsonObject playlist = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "art", "explanation", "yid", "order", "status"}) {
                item.add(key, playlist.get(key));
            }
            playlists.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("playlists", playlists);
        return success(playlists.size() + " çalma listesi", content);
    }

    /**
     * id is the playlist's yid; the reply's message is the playlist's name.
     */
    private Reply playlistDetails(String yid, JsonObject catalogue) {
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
            JsonObject playlist = e.getAsJsonObject();
            if (str(playlist, "yid").equals(yid)) {
                JsonArray songs = new JsonArray();
                for (JsonElement songId : playlist.getAsJsonArray("songs")) {
                    songs.add(rawSong(song(catalogue, songId.getAsString())));
                }
                JsonObject content = new JsonObject();
                content.add("songs", songs);
                return success(str(playlist, "name"), content);
            }
        }
        return failure("Çalma listesi bulunamadı.");
    }

    private Reply details(String id, JsonObject catalogue) {
        JsonObject song = song(catalogue, id);
        if (song == null) {
            return failure("Şarkı bulunamadı.");
        }
        JsonObject content = rawSong(song);
        content.remove("id");
        content.add("duration", song.get("duration"));
        return success(id, content);
    }

    /**
     * One option per entry of the catalogue's formats; each option's id is the file's URL on the
     * media host. Also the route the player takes a stream URL from.
     */
    private Reply downloadData(String id, JsonObject catalogue) {
        if (song(catalogue, id) == null) {
            return failure("Şarkı bulunamadı.");
        }
        JsonArray urls = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("formats")) {
            JsonObject option = new JsonObject();
            option.addProperty("id", mediaUrl(id, str(e.getAsJsonObject(), "file")));
            option.add("label", e.getAsJsonObject().get("label"));
            urls.add(option);
        }
        JsonObject content = new JsonObject();
        content.add("urls", urls);
        return success(id, content);
    }

    /**
     * The config reply, with the keys ConfigResponse reads. The pro offer and the rewarded ad send
     * their interval when their status is "on", else -1. A "failure" message in config.json makes
     * the API refuse: success false with that message.
     */
    private Reply config() throws IOException {
        JsonObject config = read("config.json");
        if (config.has("failure")) {
            return failure(str(config, "failure"));
        }
        JsonObject socials = config.getAsJsonObject("socials");
        JsonObject pro = config.getAsJsonObject("pro");
        JsonObject rewarded = config.getAsJsonObject("rewarded_ad");
        JsonObject dialog = config.getAsJsonObject("dialog_notification");
        JsonObject banner = config.getAsJsonObject("banner_notification");

        JsonObject content = new JsonObject();
        content.add("play_mode", config.get("play_mode"));
        content.add("status_banner_ad", config.get("banner_ad"));
        content.add("status_interstitial_ad", config.get("interstitial_ad"));
        content.add("status_data_from_api", config.get("webviews"));
        content.add("convert_base_url", config.get("convert_base_url"));
        content.add("status_social_media", socials.get("status"));
        content.add("facebook", socials.get("facebook"));
        content.add("instagram", socials.get("instagram"));
        content.add("youtube", socials.get("youtube"));
        content.addProperty("status_pro_notification", interval(pro));
        content.add("data_pro", pick(pro, "title", "text", "art", "package_name"));
        content.addProperty("status_rewarded_ad", interval(rewarded));
        content.add("rewarded_ad_title", rewarded.get("title"));
        content.add("status_dialog_notification", dialog.get("status"));
        content.add("data_dialog_notification", pick(dialog, "id", "type", "target", "title", "content", "art", "visibility"));
        content.add("status_banner_notification", banner.get("status"));
        content.add("data_banner_notification", pick(banner, "id", "type", "target", "content", "art"));
        return success("Ayarlar yüklendi.", content);
    }

    /**
     * Appends a non-empty form to storeDir/<form>.log. A body with no text, or a JSON or
     * url-encoded form whose values are all blank, is refused.
     */
    private Reply storeForm(String form, HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (isBlankForm(body, type)) {
            return failure("Lütfen formu doldurun.");
        }
        JsonObject line = new JsonObject();
        line.addProperty("time", new Date().toString());
        line.addProperty("contentType", type);
        line.addProperty("body", body);
        synchronized (this) {
            try (Writer out = new FileWriter(new File(storeDir, form + ".log"), StandardCharsets.UTF_8, true)) {
                out.write(line + "\n");
            }
        }
        return success("Mesajınız alındı. Teşekkür ederiz.", null);
    }

    private static boolean isBlankForm(String body, String type) {
        Iterable<String> values;
        if (type.contains("json") && JsonParser.parseString(body).isJsonObject()) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                list.add(e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            values = list;
        } else if (type.contains("x-www-form-urlencoded")) {
            values = params(body).values();
        } else {
            values = List.of(body);
        }
        for (String value : values) {
            if (!value.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // ---- suggestion service, converter, media ----

    /**
     * [q, [suggestions]]: lower-case titles and channels of the catalogue containing q.
     */
    private Reply suggestions(String q, JsonObject catalogue) {
        String needle = q == null ? "" : q.trim().toLowerCase(TR);
        Set<String> found = new LinkedHashSet<>();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            for (String key : new String[]{"title", "channel"}) {
                String text = str(e.getAsJsonObject(), key).toLowerCase(TR);
                if (!needle.isEmpty() && text.contains(needle) && found.size() < SUGGESTION_LIMIT) {
                    found.add(text);
                }
            }
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonArray reply = new JsonArray();
        reply.add(q == null ? "" : q);
        reply.add(list);
        return new Reply(200, "text/javascript; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * video is a watch URL (…?v=ID) or a bare id. The reply gives the MP3's URL on the media host
     * and the song's length in seconds; an unknown id gets 404 with no link.
     */
    private Reply convert(String video, JsonObject catalogue) {
        String id = video == null ? null : video.replaceFirst("^.*[?&]v=", "").replaceFirst("&.*$", "");
        if (song(catalogue, id) == null) {
            return Reply.json(404, new JsonObject());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("link", mediaUrl(id, "audio.mp3"));
        reply.addProperty("length", String.valueOf(seconds(song(catalogue, id))));
        return Reply.json(200, reply);
    }

    /**
     * /media/<song id>/<name>.<png|mp3|mp4|m4a> for a catalogue song ("low.png" is the small
     * cover), and any image under UPLOADS_PATH (playlist, notification and pro art).
     */
    private Reply media(String path, JsonObject catalogue) throws IOException {
        if (path.startsWith(UPLOADS_PATH)) {
            return new Reply(200, "image/png", StubMedia.png(path, 480, 360));
        }
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("media") || song(catalogue, parts[2]) == null) {
            return NOT_FOUND;
        }
        String id = parts[2];
        String name = parts[3];
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "png":
                return name.equals("low.png")
                        ? new Reply(200, "image/png", StubMedia.png(id, 120, 90))
                        : new Reply(200, "image/png", StubMedia.png(id, 480, 360));
            case "mp3":
                return new Reply(200, "audio/mpeg", StubMedia.mp3(MP3_FRAMES));
            case "mp4":
                return new Reply(200, "video/mp4", StubMedia.mp4("isom", seconds(song(catalogue, id))));
            case "m4a":
                return new Reply(200, "audio/mp4", StubMedia.mp4("M4A ", seconds(song(catalogue, id))));
            default:
                return NOT_FOUND;
        }
    }

    // ---- helpers ----

    private JsonObject read(String name) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Reply success(String message, JsonObject content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", message);
        if (content != null) {
            reply.add("content", content);
        }
        return Reply.json(200, reply);
    }

    /**
     * Sent with status 200: ApiClient reads success from the body of every reply.
     */
    private static Reply failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return Reply.json(200, reply);
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static JsonObject song(JsonObject catalogue, String id) {
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A song as RawSongData reads it.
     */
    private static JsonObject rawSong(JsonObject song) {
        String id = str(song, "id");
        JsonObject raw = new JsonObject();
        raw.addProperty("id", id);
        raw.add("title", song.get("title"));
        raw.add("channelTitle", song.get("channel"));
        raw.addProperty("artLow", mediaUrl(id, "low.png"));
        raw.addProperty("artHigh", mediaUrl(id, "high.png"));
        return raw;
    }

    private static String mediaUrl(String id, String file) {
        return MEDIA_BASE_URL + "media/" + id + "/" + file;
    }

    /**
     * Copies the keys; an "art" file name becomes its URL under UPLOADS_PATH.
     */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        String art = str(from, "art");
        to.addProperty("art", art.contains("://") ? art : MEDIA_BASE_URL + UPLOADS_PATH.substring(1) + art);
        return to;
    }

    private static int interval(JsonObject feature) {
        return str(feature, "status").equalsIgnoreCase("on") ? feature.get("interval").getAsInt() : -1;
    }

    /**
     * "m:ss" duration of a catalogue song, in seconds.
     */
    private static int seconds(JsonObject song) {
        String[] parts = str(song, "duration").split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}

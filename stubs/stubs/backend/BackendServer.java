// Stand-in for the app's IPTV panel, sports feed, account/support pages and licence server: a loopback
// HTTP server answering from its data file, backend-data.json.
package stubs.backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves canned answers on a loopback HTTP server, built from the backend-data.json resource,
 * until stop is called. handle parses the query and passes the path to answer, which picks the
 * branch: player_api.php (login check, categories, stream lists, series and film details), an M3U
 * playlist, the games for "today" or "tomorrow", fixed account, support and activation replies,
 * and generated PNG posters. Each listed item takes its id, added date and image link from its
 * position in the data, and find turns an id back into that position. A thrown Refusal becomes a
 * JSON error with its status code; other runtime or JSON errors give 500.
 */
public final class BackendServer {
    private final HttpServer http;
    private final JSONObject data;
    private final String base;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend em " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).base);
    }

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        Object reply;
        try {
            reply = answer(path, q);
        } catch (JSONException | RuntimeException e) {
            code = e instanceof Refusal ? ((Refusal) e).code : 500;
            reply = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png"
                : (reply instanceof StringBuilder ? "audio/x-mpegurl" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String path, Map<String, String> q) throws JSONException, IOException {
        switch (path) {
            case "player_api.php":
                return playerApi(q);
            case "playlist.m3u":
                return playlist(user(q));
            case "sports.php":
                return sports(q.getOrDefault("day", ""));
            case "account_server.php":
                return new JSONObject().put("data", new JSONObject()
                        .put("username", data.getJSONArray("users").getJSONObject(0).getString("username")).put("server", base));
            case "support.php":
                return data.getJSONObject("support");
            case "activation.php":
                if (q.getOrDefault("device", "").isEmpty()) throw new Refusal(400, "Dispositivo não informado.");
                return new JSONObject().put("active", false).put("message", "Dispositivo não ativado.");
            default:
                if (path.matches("img/\\w+\\.png")) return image(path.hashCode());
                throw new Refusal(404, "Caminho desconhecido: " + path);
        }
    }

    private JSONObject user(Map<String, String> q) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(q.get("username")) && user.getString("password").equals(q.get("password"))) return user;
        }
        return null;
    }

    private Object playerApi(Map<String, String> q) throws JSONException {
        JSONObject user = user(q);
        String action = q.get("action");
        if (action == null) {
            if (user == null) return new JSONObject().put("user_info", new JSONObject().put("auth", 0).put("message", "Usuário ou senha inválidos."));
            JSONObject info = new JSONObject().put("username", user.getString("username")).put("auth", 1);
            for (String key : new String[] {"status", "exp_date", "max_connections"}) info.put(key, user.getString(key));
            return new JSONObject().put("user_info", info).put("server_info", new JSONObject().put("url", "127.0.0.1")
                    .put("port", String.valueOf(http.getAddress().getPort())).put("timestamp_now", System.currentTimeMillis() / 1000));
        }
        if (user == null) throw new Refusal(401, "Usuário ou senha inválidos.");
        String kind = action.matches(".*_live_.*") ? "live" : action.matches(".*_(vod|movie)_.*") ? "movie" : "series";
        if (action.matches("get_(live|vod|series)_categories")) {
            JSONArray out = new JSONArray();
            JSONObject names = data.getJSONObject("categories").getJSONObject(kind);
            for (Iterator<String> ids = names.keys(); ids.hasNext();) {
                String id = ids.next();
                out.put(new JSONObject().put("category_id", id).put("category_name", names.getString(id)).put("parent_id", 0));
            }
            return out;
        }
        if (action.matches("get_live_streams|get_vod_streams|get_series")) return items(kind, q.get("category_id"));
        if (action.equals("get_series_info")) return seriesInfo(find("series", q.get("series_id")));
        if (!action.equals("get_vod_info")) throw new Refusal(400, "Ação desconhecida: " + action);
        int index = find("movie", q.get("vod_id"));
        JSONObject movie = item("movie", index);
        JSONObject info = item("movie", index).put("movie_image", movie.getString("stream_icon"))
                .put("backdrop_path", new JSONArray().put(base + "img/" + movie.getInt("stream_id") + "b.png"))
                .put("releasedate", movie.getString("year") + "-01-01");
        return new JSONObject().put("info", info).put("movie_data", movie);
    }

    private static int firstId(String kind) {
        return kind.equals("live") ? 101 : kind.equals("movie") ? 201 : 301;
    }

    /** The data's entry as the panel lists it; ids, dates and images follow its place. */
    private JSONObject item(String kind, int index) throws JSONException {
        JSONObject item = new JSONObject(data.getJSONArray(kind).getJSONObject(index).toString());
        JSONArray cats = (JSONArray) item.remove("cat");
        int id = firstId(kind) + index;
        String added = String.valueOf(data.getLong("added") - index * 86400L);
        String image = base + "img/" + id;
        item.put("num", index + 1).put("category_id", cats.getString(0)).put("category_ids", cats);
        if (kind.equals("series")) {
            return item.put("series_id", id).put("cover", image + ".png").put("last_modified", added)
                    .put("backdrop_path", new JSONArray().put(image + "b.png"));
        }
        item.put("stream_type", kind).put("stream_id", id).put("stream_icon", kind.equals("live") ? logo(item.getString("name")) : image + ".png")
                .put("added", added);
        return kind.equals("live") ? item : item.put("container_extension", "mp4");
    }

    /** The channel's logo in the data's "logos", as one of the stand-in's images, else empty. */
    private String logo(String channel) throws JSONException {
        JSONObject logos = data.getJSONObject("logos");
        return logos.has(channel) ? base + "img/" + logos.getString(channel) + ".png" : "";
    }

    private JSONArray items(String kind, String category) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < data.getJSONArray(kind).length(); i++) {
            JSONObject item = item(kind, i);
            JSONArray ids = item.getJSONArray("category_ids");
            boolean member = category == null;
            for (int c = 0; c < ids.length(); c++) member |= ids.getString(c).equals(category);
            if (member) out.put(item);
        }
        return out;
    }

    private int find(String kind, String id) throws JSONException {
        int index = id != null && id.matches("\\d{1,6}") ? Integer.parseInt(id) - firstId(kind) : -1;
        if (index < 0 || index >= data.getJSONArray(kind).length()) throw new Refusal(404, "Conteúdo não encontrado.");
        return index;
    }

    private JSONObject seriesInfo(int index) throws JSONException {
        JSONObject info = item("series", index);
        JSONArray seasons = new JSONArray();
        JSONObject episodes = new JSONObject();
        for (int s = 1; s <= info.getInt("season_count"); s++) {
            JSONArray list = new JSONArray();
            for (int e = 1; e <= info.getInt("episodes_per_season"); e++) {
                list.put(new JSONObject().put("id", String.valueOf(5000 + index * 100 + s * 10 + e)).put("episode_num", e)
                        .put("title", info.getString("name") + " - T" + s + "E" + e).put("container_extension", "mp4").put("season", s)
                        .put("info", new JSONObject().put("duration", "00:42:00").put("plot", "Temporada " + s + ", episódio " + e + ".")));
            }
            seasons.put(new JSONObject().put("season_number", s).put("name", "Temporada " + s).put("episode_count", list.length()));
            episodes.put(String.valueOf(s), list);
        }
        return new JSONObject().put("info", info).put("seasons", seasons).put("episodes", episodes);
    }

    private StringBuilder playlist(JSONObject user) throws JSONException {
        if (user == null) throw new Refusal(401, "Usuário ou senha inválidos.");
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (String kind : new String[] {"live", "movie", "series"}) {
            JSONArray items = items(kind, null);
            String path = base + (kind.equals("series") ? "series/" : kind + "/") + user.getString("username") + "/" + user.getString("password") + "/";
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.getString("name");
                out.append("#EXTINF:-1 tvg-id=\"\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(item.optString("stream_icon", item.optString("cover")))
                        .append("\" group-title=\"").append(data.getJSONObject("categories").getJSONObject(kind).getString(item.getString("category_id")))
                        .append("\",").append(name).append('\n').append(path).append(item.optInt("stream_id", item.optInt("series_id")))
                        .append(kind.equals("live") ? ".ts\n" : ".mp4\n");
            }
        }
        return out;
    }

    /** The day's games: "HH:mm" placed on that day, "+M" or "-M" minutes from now. */
    private JSONObject sports(String day) throws JSONException {
        if (!day.matches("today|tomorrow")) throw new Refusal(400, "Dia inválido: " + day);
        LocalDate date = LocalDate.now().plusDays(day.equals("today") ? 0 : 1);
        JSONArray games = data.getJSONArray("games");
        JSONArray out = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = new JSONObject(games.getJSONObject(i).toString());
            if (!day.equals(game.remove("day"))) continue;
            String time = (String) game.remove("time");
            long start = time.matches("[+-]\\d+") ? System.currentTimeMillis() / 60000 * 60 + Long.parseLong(time) * 60
                    : date.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
            JSONArray channels = new JSONArray();
            JSONArray names = game.getJSONArray("channels");
            for (int c = 0; c < names.length(); c++) channels.put(new JSONObject().put("name", names.getString(c)).put("logo", logo(names.getString(c))));
            for (String key : new String[] {"home_logo", "away_logo", "league_logo", "status"}) game.put(key, game.optString(key));
            if (!game.has("home_score")) game.put("home_score", JSONObject.NULL).put("away_score", JSONObject.NULL);
            out.put(game.put("start", start).put("channels", channels));
        }
        return new JSONObject().put("data", out);
    }

    /** A small poster: a block coloured by the image name on black. */
    private static byte[] image(int colour) throws IOException {
        BufferedImage image = new BufferedImage(48, 27, BufferedImage.TYPE_INT_RGB);
        int[] block = new int[32 * 16];
        Arrays.fill(block, colour | 0x404040);
        image.setRGB(8, 6, 32, 16, block, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

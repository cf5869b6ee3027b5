/*
 * Holds the signed-in account and the loaded catalog, and performs every network request. A
 * session starts with login against the panel or importPlaylist from an M3U address, either of
 * which calls signedIn to reset the session and response cache; applyAccount combines that with
 * saving encrypted credentials and, for panel accounts, loading the catalog. The catalog maps,
 * keyed by live, movie and series, are concurrent because the three executor threads write them
 * while the main thread reads them. fetch caches panel bodies by full URL with a timestamp, and
 * open applies shared timeouts and turns HTTP errors into user-facing IOExceptions.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalrivik.tv.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/** The account, the panel API (Xtream player_api.php) or an M3U playlist, and the loaded catalog. */
public final class CatalogClient {
    private static final String[] KINDS = {"live", "movie", "series"};
    /**
     * Six hours, in milliseconds.
     */
    private static final long CATALOG_TTL = 6 * 3_600_000L;

    /**
     * The private "catalog" preferences, holding the device id, encrypted credentials and an
     * optional server override.
     */
    public final SharedPreferences prefs;
    public final CredentialCipher cipher = new CredentialCipher();
    public String username = "";
    public String password = "";
    public String m3uUrl = "";
    public String trialServer = "";
    public boolean remoteSession;
    public int remoteRevision;
    public String baseUrl;
    public String accountId = "";
    public String profileId = "";
    /** Replaced at each sign-in, which drops the genre results cached for the previous one. */
    public SessionKey session = new SessionKey(this);
    /**
     * Exactly three threads; tasks beyond that wait in the unbounded queue. Daemon threads do not
     * hold the process open.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), task -> {
                Thread thread = new Thread(task, "catalog");
                thread.setDaemon(true);
                return thread;
            });
    public final UserStore store;
    /**
     * Filled per kind, as unmodifiable lists in importPlaylist; a kind that has not been loaded
     * has no entry.
     */
    public final ConcurrentHashMap<String, List<CatalogItem>> itemsByType = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, List<CategoryEntry>> categoriesByType = new ConcurrentHashMap<>();
    /**
     * The time each kind was last loaded, in milliseconds; importPlaylist uses "live" to tell
     * whether a playlist is already in memory.
     */
    public final ConcurrentHashMap<String, Long> loadedAt = new ConcurrentHashMap<>();
    /** Panel responses by URL, each with the time it was fetched. */
    private final ConcurrentHashMap<String, Map.Entry<Long, String>> responses = new ConcurrentHashMap<>();

    public CatalogClient(Context context) {
        prefs = context.getSharedPreferences("catalog", Context.MODE_PRIVATE);
        store = new UserStore(context);
        // prepare reads AppResources, so that field must be set before this object is built.
        prepare();
    }

    /** Points at the configured server and forgets cached responses. */
    public void prepare() {
        // A stored base_url overrides the server bundled in the resources.
        baseUrl = UrlUtil.normalize(prefs.getString("base_url", AppResources.resources.getString(R.string.server_url)));
        // Cached responses belong to the previous server, so they are dropped.
        responses.clear();
    }

    /** Asks the licence server whether this device has an account assigned. */
    public JSONObject checkActivation() throws IOException, JSONException {
        String device = prefs.getString("device_id", "");
        // The device id is made once and stored; every later check reuses it.
        if (device.isEmpty()) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", device).apply();
        }
        return new JSONObject(get(baseUrl + "activation.php?device=" + encode(device)));
    }

    /**
     * Signs in with the account's username and password (or imports its "m3u" playlist), then
     * stores it encrypted and loads the catalog. An activation answer makes a remote session.
     */
    public void applyAccount(JSONObject account, StatusReporter reporter) throws IOException,
            InterruptedException, JSONException, KeyStoreException, CertificateException,
            NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        String user = account.optString("username");
        String pass = account.optString("password");
        String m3u = account.optString("m3u");
        String server = account.optString("server");
        if (m3u.isEmpty()) {
            // Panel sign-in throws on refusal, so nothing below runs and nothing is stored for a
            // refused account.
            login(user, pass, reporter, server);
        } else {
            reporter.report("Importando e organizando os conteúdos da sua lista…");
            // Set before the import so signedIn uses this username as the account id when it is
            // not blank.
            username = user;
            password = pass;
            importPlaylist(m3u, true);
        }
        m3uUrl = m3u;
        trialServer = server;
        // Only the presence of "active" marks the session remote, whatever its value.
        remoteSession = account.has("active");
        remoteRevision = account.optInt("revision");
        JSONObject saved = new JSONObject().put("username", user).put("password", pass).put("m3u", m3u)
                .put("trial_server", server).put("remote_session", remoteSession)
                .put("remote_revision", remoteRevision);
        // Credentials are saved before the catalog loads, so a failed catalog load still leaves
        // the account stored.
        prefs.edit().putString("credentials", cipher.encrypt(saved.toString())).apply();
        // A playlist import has already filled every kind, so only panel accounts load the catalog
        // here.
        if (m3u.isEmpty()) loadCatalog(true, reporter);
    }

    /** A refused login throws an IOException with the panel's message. */
    public void login(String user, String pass, StatusReporter reporter, String server) throws IOException, JSONException {
        reporter.report("Entrando na sua conta…");
        // A non-blank server in the account replaces the base URL for this and every later
        // request.
        if (!TextUtil.isBlank(server)) baseUrl = UrlUtil.normalize(server);
        JSONObject info = new JSONObject(get(baseUrl + "player_api.php?username=" + encode(user)
                + "&password=" + encode(pass))).optJSONObject("user_info");
        // Anything other than auth 1 is a refusal; a missing user_info object counts as an
        // unreadable answer.
        if (info == null || info.optInt("auth") != 1)
            throw new IOException(info == null ? "Resposta inválida do servidor." : info.optString("message", "Acesso recusado."));
        username = user;
        password = pass;
        // Only reached after the panel accepts, so a refused login leaves the previous session in
        // place.
        signedIn(user);
    }

    private void signedIn(String account) {
        accountId = account;
        profileId = account;
        // The new key and the cleared cache keep results from the previous account from being
        // served.
        session = new SessionKey(this);
        responses.clear();
    }

    /** Live, movie and series in turn, each reported as startup step 3, 4 and 5. */
    public void loadCatalog(boolean force, StatusReporter reporter) throws IOException, InterruptedException, JSONException {
        for (int i = 0; i < KINDS.length; i++) {
            // force bypasses the catalog TTL for every kind.
            PowerStability.load(this, CATALOG_TTL, KINDS[i], force);
            reporter.loaded(3 + i, KINDS[i], itemsByType.get(KINDS[i]).size());
        }
    }

    /**
     * Reads an M3U playlist: "#EXTINF:-1 tvg-logo=".." group-title="..",Name" then the URL. The
     * URL's path (/movie/, /series/) gives the kind, the group its category.
     */
    public void importPlaylist(String url, boolean force) throws IOException {
        // The same address with "live" already loaded is skipped unless forced; m3uUrl still holds
        // the previous address at this point.
        if (!force && url.equals(m3uUrl) && loadedAt.containsKey("live")) return;
        HashMap<String, List<CatalogItem>> items = new HashMap<>();
        HashMap<String, Map<String, String>> groups = new HashMap<>();
        for (String kind : KINDS) {
            items.put(kind, new ArrayList<>());
            groups.put(kind, new LinkedHashMap<>());
        }
        HttpURLConnection connection = open(url);
        // Only after open has checked the status code is the body read.
        TextSource source = new TextSource(connection.getInputStream(), StandardCharsets.UTF_8);
        try {
            JSONObject entry = null;
            for (String line; (line = source.readLine()) != null;) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    entry = new JSONObject();
                    Matcher matcher = PowerStability.pattern("([\\w-]+)=\"([^\"]*)\"").matcher(line);
                    while (matcher.find()) entry.put(matcher.group(1), matcher.group(2));
                    // The name follows the first comma after the last quote: "#EXTINF:-1
                    // group-title=\"News\",Channel 1" gives "Channel 1". With no quote the search
                    // starts at index 0, and with no comma the whole line becomes the name.
                    entry.put("name", line.substring(line.indexOf(',', line.lastIndexOf('"') + 1) + 1).trim());
                } else if (entry != null && !line.isEmpty() && !line.startsWith("#")) {
                    String kind = line.contains("/movie/") ? "movie" : line.contains("/series/") ? "series" : "live";
                    String file = line.substring(line.lastIndexOf('/') + 1);
                    int dot = file.lastIndexOf('.');
                    Map<String, String> kindGroups = groups.get(kind);
                    String group = entry.optString("group-title");
                    // Group ids are numbered per kind in order of first appearance, starting at
                    // "1", and an empty group title gets its own id like any other.
                    if (!kindGroups.containsKey(group)) kindGroups.put(group, String.valueOf(kindGroups.size() + 1));
                    // The id is the last path segment without its extension:
                    // ".../movie/u/p/123.mkv" gives stream_id "123" and container_extension "mkv".
                    // A segment without a dot, or whose only dot is at index 0, is kept whole.
                    entry.put("url", line).put(kind.equals("series") ? "series_id" : "stream_id", dot > 0 ? file.substring(0, dot) : file)
                            .put(kind.equals("series") ? "cover" : "stream_icon", entry.optString("tvg-logo"))
                            .put("category_id", kindGroups.get(group));
                    if (dot > 0) entry.put("container_extension", file.substring(dot + 1));
                    items.get(kind).add(new CatalogItem(kind, entry));
                    // Resetting the entry pairs each #EXTINF with just one URL.
                    entry = null;
                }
            }
        } catch (JSONException e) {
            // Wrapped so callers only see IOException.
            throw new IOException(e);
        } finally {
            // The stream and the connection are closed whether parsing succeeds or fails.
            source.close();
            connection.disconnect();
        }
        // The maps change only after the whole playlist has been read, so a failed import leaves
        // the previous catalog in place.
        for (String kind : KINDS) {
            ArrayList<CategoryEntry> categories = new ArrayList<>();
            for (Map.Entry<String, String> group : groups.get(kind).entrySet())
                categories.add(new CategoryEntry(group.getValue(), group.getKey()));
            categoriesByType.put(kind, Collections.unmodifiableList(categories));
            itemsByType.put(kind, Collections.unmodifiableList(items.get(kind)));
            loadedAt.put(kind, System.currentTimeMillis());
        }
        m3uUrl = url;
        String named = Uri.parse(url).getQueryParameter("username");
        signedIn(!TextUtil.isBlank(username) ? username : !TextUtil.isBlank(named) ? named : url.replaceFirst("\\?.*", ""));
    }

    /** A panel action's body, validated; a cached body younger than expiration ms serves unless forced. */
    public String fetch(String action, String key, String value, boolean force, long expiration) throws IOException {
        String url = baseUrl + "player_api.php?username=" + encode(username) + "&password=" + encode(password)
                + "&action=" + action + (key == null ? "" : "&" + key + "=" + encode(value));
        Map.Entry<Long, String> cached = responses.get(url);
        // The full URL, credentials included, is the cache key, so different accounts never share
        // an entry.
        if (!force && cached != null && System.currentTimeMillis() - cached.getKey() < expiration) return cached.getValue();
        String body = get(url);
        // Validated before caching, so a body that fails validation is never stored.
        PowerStability.validate(body);
        responses.put(url, Map.entry(System.currentTimeMillis(), body));
        return body;
    }

    public JSONObject fetchJson(String path) throws JSONException {
        try {
            return new JSONObject(get(baseUrl + path));
        } catch (IOException e) {
            // Rethrown unchecked so it can leave code whose signature allows only JSONException.
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    public CatalogIndex indexFor(String kind) {
        // Unloaded kinds give an index over empty lists rather than failing.
        return new CatalogIndex(itemsByType.getOrDefault(kind, Collections.emptyList()),
                categoriesByType.getOrDefault(kind, Collections.emptyList()));
    }

    /** The playlist's own URL, else the panel's path for the kind. */
    public String streamUrl(CatalogItem item) {
        String url = item.json.optString("url");
        if (!url.isEmpty()) return url;
        // Episodes play from the series folder.
        String folder = item.kind.equals("episode") ? "series" : item.kind;
        String extension = item.json.optString("container_extension", item.kind.equals("live") ? "ts" : "mp4");
        // A movie with id 42 and no container gives baseUrl + "movie/<user>/<pass>/42.mp4"; a live
        // item defaults to ".ts".
        return baseUrl + folder + "/" + username + "/" + password + "/" + item.id + "." + extension;
    }

    /** Items of every kind whose normalized title contains the normalized query. */
    public List<CatalogItem> search(String query) {
        String wanted = TextUtil.normalize(query);
        ArrayList<CatalogItem> found = new ArrayList<>();
        // A query that normalizes to empty matches nothing rather than everything.
        if (wanted.isEmpty()) return found;
        // Results come in live, movie, series order, each in catalog order.
        for (String kind : KINDS) {
            for (CatalogItem item : itemsByType.getOrDefault(kind, Collections.emptyList()))
                if (TextUtil.normalize(item.title).contains(wanted)) found.add(item);
        }
        return found;
    }

    private static String encode(String value) {
        // Null is sent as an empty value.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connection attempts give up after 15 s and reads after 30 s.
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(30_000);
        int code;
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
            // Failing to reach the server becomes one user-readable message, which the startup
            // path shows on the login form.
            throw new IOException("Sem conexão com o servidor. Tente novamente.", e);
        }
        if (code >= 400) {
            // Error responses are disconnected here because the caller never receives the
            // connection.
            connection.disconnect();
            throw new IOException("O servidor respondeu " + code + ".");
        }
        return connection;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            // The whole body is read as UTF-8 before the connection is closed in the finally
            // block.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}

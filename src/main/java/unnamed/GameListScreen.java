/*
 * Builds and drives the home screen of an Android TV app: a top navigation bar, an eight-card
 * rotating carousel, eight stream cards, a sports section and three GameSlot item rows, with most
 * views placed in a 1672 by 941 design space scaled to the display. Catalog work runs on the
 * store's executor, and results come back through the activity's main handler. buildHomeLists
 * ranks and deduplicates items. applyHomeLists installs them only while the request number, scope
 * key and source lists still match, and then saves a size-capped JSON snapshot to preferences.
 * refresh raises the request number, cancels the previous load, may restore that snapshot for
 * instant display, and starts a new load. Focus neighbours are rewired by linkCardFocus and
 * linkFocus when cards or the centre index change, and updateClock throttles the periodic sports
 * and refresh tasks.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.ObjectKey;
import com.jalrivik.tv.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all view handles and load state in public fields, so the listener and runnable objects
 * built with this screen can read and change them. Apart from the static worker methods, the code
 * here touches views, which Android requires to happen on the main thread.
 */
public final class GameListScreen {
    /**
     * Matches a whole-word year from 1900 to 2099. For example, "2019-05-02" yields 2019, while
     * "12019" gives no match because no word boundary falls before the 2.
     */
    public static final Pattern YEAR_PATTERN = Pattern.compile("\\b(?:19|20)\\d{2}\\b");
    public Button infoButton;
    public Button favoriteButton;
    public View firstNavItem;
    public LinearLayout notificationBell;
    public LinearLayout hiddenRow;
    public RecyclerView highlightsList;
    /**
     * Number of the newest home load. refresh increments it, and applyHomeLists drops any result
     * whose request number no longer equals it.
     */
    public int requestCount;
    public int selectedIndex;
    /**
     * Newest buildHomeLists task. refresh cancels it with interruption before submitting the next
     * one.
     */
    public Future homeLoadTask;
    public boolean refreshPending;
    /**
     * Scope of the last refresh. It is null until the first refresh, which lets that first call
     * skip the clearing done on a scope change, and applyHomeLists saves a snapshot only once it
     * is set.
     */
    public ListScope currentFilter;
    public Future sportsTask;
    /**
     * Time of the last sports load in milliseconds. updateClock starts a new one only when at
     * least 30000 ms have passed since it.
     */
    public long lastSportsLoad;
    public ValueAnimator focusAnimator;
    public float touchDownX;
    public float touchDownY;
    public boolean isFocusLocked;
    public TextView loadingGamesText;
    public TextView dateText;
    public LinearLayout gamesRow;
    public Future refreshTask;
    /**
     * Timestamp that scheduleRefresh compares against a 60000 ms interval.
     */
    public long lastRefresh;
    public TextView bannerRating;
    public TextView bannerProgressLabel;
    public ProgressBar bannerProgress;
    public ScrollView homeScroll;
    /**
     * Grows by one with each focusItem call that reaches a non-empty row. The new value goes with
     * the retry that is posted when the target item is not laid out yet.
     */
    public int focusRequestCounter;
    public FrameLayout contentLayer;
    public FrameLayout bannerLayer;
    public ImageView bannerImage;
    public TextView bannerTitle;
    public TextView bannerPlot;
    public TextView bannerGenre;
    public TextView bannerBadge;
    public TextView highlightsHint;
    public Button playButton;
    /**
     * Holds only the four labelled navigation entries. linkCardFocus picks the up neighbour of
     * each carousel card from these.
     */
    public final ArrayList<View> navItems = new ArrayList<>();
    /**
     * Holds the four labelled entries plus the bell and network entries, six in all after
     * buildHomeLayout. linkCardFocus chains these left and right.
     */
    public final ArrayList<View> navRowItems;
    public final ArrayList<View> headViews;
    public final ArrayList<View> cardViews;
    public final ArrayList<CatalogItem> featureItems;
    public final ArrayList<CatalogItem> recentItems;
    /**
     * Keyed by the names found under a snapshot's details object. refresh fills it when restoring
     * a snapshot and clears it on a scope change or a corrupt snapshot.
     */
    public final HashMap<String, JSONObject> detailsCache;
    /**
     * Cleared together with the other caches when refresh sees a new scope key.
     */
    public final HashSet<String> seenKeys;
    /**
     * Holds three rows after buildHomeLayout, in the order highlights, series and kids.
     * setHomeData, applyHomeLists and focusItem index them by position.
     */
    public final ArrayList<GameSlot> rows;
    /**
     * Starts true. updateClock, applyHomeLists and refreshListButtonLabel do nothing while it is
     * false.
     */
    public boolean visible;
    /**
     * Key of the scope used by the previous refresh. It is compared with the new key to detect an
     * account, signature or server change.
     */
    public String lastScope;
    public final ScreenCallback clickHandler;
    public final MainActivity activity;
    public final CatalogClient store;
    public final ArrayList<View> streamCards;
    public final ArrayList<View> cardsRow;
    public final ArrayList<View> highlightCards;
    public final ArrayList<ImageView> iconViews;
    public final ArrayList<TextView> labelViews;
    public final ArrayList<TextView> subLabelViews;
    /**
     * Index into cardsRow of the card currently in the centre slot. It starts at 3 because
     * buildHomeLayout selects card 3 first.
     */
    public int focusIndex;
    /**
     * Frames of the eight carousel slots in design units, one entry per slot in each of the four
     * arrays. Slot 3 is the largest and highest (348 by 431 at 647, 129), and heights shrink from
     * it toward both ends.
     */
    public final int[] cardLefts;
    public final int[] cardTops;
    public final int[] cardWidths;
    public final int[] cardHeights;

    public GameListScreen(MainActivity activity) {
        this.navRowItems = new ArrayList<>();
        this.headViews = new ArrayList<>();
        this.cardViews = new ArrayList<>();
        this.featureItems = new ArrayList<>();
        this.recentItems = new ArrayList<>();
        this.detailsCache = new HashMap<>();
        this.seenKeys = new HashSet<>();
        this.rows = new ArrayList<>();
        this.visible = true;
        this.lastScope = "";
        this.clickHandler = new ScreenCallback(this, 3);
        this.activity = activity;
        // Source of preferences, categories, item lists and the executor used by this screen.
        this.store = activity.catalog;
        this.streamCards = new ArrayList<>();
        this.cardsRow = new ArrayList<>();
        this.highlightCards = new ArrayList<>();
        this.iconViews = new ArrayList<>();
        this.labelViews = new ArrayList<>();
        this.subLabelViews = new ArrayList<>();
        this.focusIndex = 3;
        this.cardLefts = new int[]{62, 241, 449, 647, 997, 1162, 1326, 1485};
        this.cardTops = new int[]{213, 195, 177, 129, 176, 191, 201, 214};
        this.cardWidths = new int[]{172, 201, 199, 348, 163, 160, 154, 151};
        this.cardHeights = new int[]{301, 329, 359, 431, 359, 338, 321, 301};
    }

    // Keeps the first 20 items whose kind and normalized title (without quality/language tags) are new.
    public static ArrayList distinctCatalogItems(ArrayList list) {
        ArrayList result = new ArrayList<>();
        HashSet seen = new HashSet<>();
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object o = list.get(i);
            i++;
            CatalogItem item = (CatalogItem) o;
            // The key is the kind plus the normalized title, with quality and dub/sub tags
            // stripped and then every character outside a-z0-9 removed. For example, if normalize
            // yields "the matrix 1080p", the key becomes "movie:thematrix", so a later copy tagged
            // hd maps to the same key and is dropped.
            if (seen.add(item.kind + ":" + TextUtil.normalize(item.title)
                    .replaceAll("\\b(4k|uhd|fhd|hd|sd|1080p|720p|2160p|dublado|legendado)\\b", "")
                    .replaceAll("[^a-z0-9]", ""))) {
                result.add(item);
            }
            // Checked after adding, so the loop stops with exactly 20 items or at the end of the
            // input. An empty input gives an empty list.
            if (result.size() == 20) {
                break;
            }
        }
        return result;
    }

    /**
     * Wraps each item as {kind, item} around its raw JSON, which is the shape parseItems reads
     * back when refresh restores a snapshot.
     */
    public static JSONArray toJsonArray(List list) throws JSONException {
        JSONArray array = new JSONArray();
        for (CatalogItem item : (List<CatalogItem>) list) {
            array.put(new JSONObject().put("kind", item.kind).put("item", item.json));
        }
        return array;
    }

    /**
     * Runs on the executor. It filters both lists through the scope, keeps the top 80 of each
     * kind, merges them in descending comparator order, and derives four lists: recent (40
     * distinct), featured (up to 6, including a series when any candidate is one), and series and
     * kids (20 distinct each). It then posts them to the main thread tagged with requestId.
     */
    public static void buildHomeLists(GameListScreen screen, List movies, List series, ListScope scope, int requestId) {
        // Ordering used by every step below: a long key first, with ties broken by a second item
        // comparison. Queues use it ascending, and the final lists use it reversed.
        Comparator comparator = Comparator.comparingLong(new LongKeyExtractor(0)).thenComparing(new ItemComparator(1));
        ArrayList candidates = new ArrayList<>();
        ArrayList seriesItems = new ArrayList<>();
        ArrayList kidsItems = new ArrayList<>();
        String[] kinds = {"movie", "series"};
        for (int k = 0; k < 2; k++) {
            String kind = kinds[k];
            PriorityQueue queue = new PriorityQueue<>(comparator);
            // Reads the movie list on the first pass and the series list on the second, so kind
            // always matches the list being read.
            for (Iterator iterator = (kind.equals("movie") ? movies : series).iterator(); iterator.hasNext();) {
                CatalogItem item = (CatalogItem) iterator.next();
                // refresh cancels the previous task with interruption, so a superseded load
                // returns here and posts nothing.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                String imageUrl = item.imageUrl;
                Set categoryIds = item.categoryIds;
                // Items without an image, or rejected by the scope, are left out of the candidates
                // and the series and kids lists alike.
                if (!imageUrl.isEmpty() && scope.accepts(kind, item.title, categoryIds)) {
                    if (kind.equals("series")) {
                        seriesItems.add(item);
                    }
                    JSONObject json = item.json;
                    // Category ids are turned into names through the scope's per-kind map and
                    // joined with spaces, skipping ids without a name. isKids therefore sees text
                    // such as "Kids Animation".
                    Map categoryNames = kind.equals("movie") ? scope.movieCategoryNames : scope.seriesCategoryNames;
                    StringBuilder builder = new StringBuilder();
                    for (String categoryId : (Set<String>) categoryIds) {
                        String categoryName = (String) categoryNames.get(categoryId);
                        if (categoryName != null) {
                            builder.append(categoryName);
                            builder.append(' ');
                        }
                    }
                    // Kids membership is judged before the 80-item cap, so the kids and series
                    // lists can hold items that later fall out of the queue.
                    if (JsonFields.isKids(builder.toString().trim(), json)) {
                        kidsItems.add(item);
                    }
                    // Keep only the 80 best-ranked items per kind.
                    queue.offer(item);
                    if (queue.size() > 80) {
                        // The queue's head is the least item under the comparator. Polling after
                        // the 81st offer discards the lowest-ranked item, so the queue ends
                        // holding the 80 highest.
                        queue.poll();
                    }
                }
            }
            // This gives at most 160 candidates, 80 of each kind, in no particular order until the
            // sort below.
            candidates.addAll(queue);
        }
        // Descending order puts the highest-ranked items first for recent and featured. The series
        // and kids lists are sorted the same way before distinctCatalogItems trims them.
        candidates.sort(comparator.reversed());
        seriesItems.sort(comparator.reversed());
        kidsItems.sort(comparator.reversed());
        // Uses the same dedup key as distinctCatalogItems but caps at 40, so two copies of a title
        // in different qualities count once.
        HashSet seen = new HashSet<>();
        ArrayList recent = new ArrayList<>();
        int size = candidates.size();
        int index = 0;
        while (index < size) {
            Object o = candidates.get(index);
            index++;
            CatalogItem item = (CatalogItem) o;
            if (!seen.add(item.kind + ":" + TextUtil.normalize(item.title)
                    .replaceAll("\\b(4k|uhd|fhd|hd|sd|1080p|720p|2160p|dublado|legendado)\\b", "")
                    .replaceAll("[^a-z0-9]", ""))) {
                continue;
            }
            recent.add(item);
            if (recent.size() == 40) {
                break;
            }
        }
        // Featured is the first six of recent, or fewer when recent is shorter. An empty recent
        // leaves it empty and skips the series check.
        ArrayList featured = new ArrayList<>(recent.subList(0, Math.min(6, recent.size())));
        // Make sure at least one series is featured when there is one.
        if (!featured.isEmpty() && featured.stream().noneMatch(new SeriesCheck())) {
            int candidateCount = candidates.size();
            for (int i = 0; i < candidateCount; i++) {
                CatalogItem item = (CatalogItem) candidates.get(i);
                if (item.kind.equals("series")) {
                    // With six featured items, the series replaces the sixth; otherwise it is
                    // appended. For example, five movie-only featured items become five movies
                    // plus the highest-ranked series among the candidates.
                    if (featured.size() == 6) {
                        featured.set(5, item);
                    } else {
                        featured.add(item);
                    }
                    break;
                }
            }
        }
        // The series and kids rows are each cut to 20 distinct titles from their full sorted
        // lists.
        ArrayList seriesRow = distinctCatalogItems(seriesItems);
        ArrayList kidsRow = distinctCatalogItems(kidsItems);
        // The original list references go along so applyHomeLists can tell whether the store's
        // lists were replaced in the meantime.
        screen.activity.mainHandler.post(() -> applyHomeLists(screen, requestId, scope, movies, series, featured, recent,
                seriesRow, kidsRow));
    }

    /**
     * Main-thread half of a home load. A hidden screen or a stale request number ends it silently.
     * A changed scope key or replaced store lists trigger a fresh refresh instead of showing
     * outdated rows. Otherwise the rows are installed and, when an account is set, a snapshot of
     * them is written to preferences for the next start.
     */
    public static void applyHomeLists(GameListScreen screen, int requestId, ListScope scope, List movies, List series,
            ArrayList featured, ArrayList recent, ArrayList seriesRow, ArrayList kidsRow) {
        if (screen.visible && requestId == screen.requestCount) {
            // currentScope builds a new object on each call, so scopes are compared by key, not by
            // reference.
            if (scope.key.equals(screen.currentScope().key)) {
                ConcurrentHashMap itemsByType = screen.store.itemsByType;
                List empty = Collections.EMPTY_LIST;
                // A reference comparison: any reload that stored a new list in itemsByType makes
                // this result outdated, even when its contents are equal.
                if (movies == itemsByType.getOrDefault("movie", empty)
                        && series == screen.store.itemsByType.getOrDefault("series", empty)) {
                    screen.setHomeData(featured, recent, seriesRow, kidsRow);
                    if (screen.currentFilter != null && !screen.store.accountId.isEmpty()) {
                        try {
                            // The snapshot is read back from the item lists and rows just set,
                            // with an empty details object. Rows 1 and 2 must exist, which holds
                            // once buildHomeLayout has added its three rows.
                            JSONObject home = new JSONObject().put("features", toJsonArray(screen.featureItems))
                                    .put("recent", toJsonArray(screen.recentItems))
                                    .put("series", toJsonArray(screen.rows.get(1).items))
                                    .put("kids", toJsonArray(screen.rows.get(2).items))
                                    .put("details", new JSONObject());
                            SharedPreferences.Editor editor = screen.store.prefs.edit();
                            ListScope savedScope = screen.currentFilter;
                            long currentTimeMillis = System.currentTimeMillis();
                            String snapshot = "";
                            try {
                                String json = new JSONObject().put("version", 1).put("scope", savedScope.key)
                                        .put("saved", currentTimeMillis).put("home", home).toString();
                                // Snapshots longer than 262144 characters are replaced by an empty
                                // string, which clears any earlier snapshot. refresh applies the
                                // same length limit when reading.
                                if (json.length() <= 262144) {
                                    snapshot = json;
                                }
                            } catch (JSONException e) {}
                            editor.putString("home_startup_snapshot_v1", snapshot).apply();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    return;
                }
            }
            // Reached when the scope key changed or the store lists were replaced. refresh starts
            // a new load with a new request number.
            screen.refresh();
        }
    }

    /**
     * Runs off the main thread. It counts items per home card for movies, series and live, skips
     * any item that shares a category with its kind's hidden set, and posts the eight totals to
     * the main thread.
     */
    public static void computeCounts(GameListScreen screen) {
        CatalogClient store = screen.store;
        // Slots follow the carousel card order: 0 movies, 1 series, 2 kids, 3 live, 4 anime, 7
        // novelas. Slots 5 and 6 are never incremented here and stay 0.
        long[] counts = new long[8];
        String[] kinds = {"movie", "series", "live"};
        for (int k = 0; k < 3; k++) {
            String kind = kinds[k];
            CatalogIndex index = store.indexFor(kind);
            SharedPreferences prefs = store.prefs;
            Set<String> hidden = prefs.getStringSet("hidden_" + kind, Collections.EMPTY_SET);
            CategoryEntry animeCategory;
            if (kind.equals("series")) {
                // Only series get an anime category, chosen by the index with the hidden set
                // passed in. For movies and live, counts[4] is left alone.
                animeCategory = index.findAnimeCategory(hidden);
            } else {
                animeCategory = null;
            }
            HashSet novelaCategories = new HashSet<>();
            for (CategoryEntry category : (List<CategoryEntry>) store.categoriesByType.getOrDefault(kind,
                    Collections.EMPTY_LIST)) {
                String id = category.id;
                String name = category.name;
                // Novela categories are the visible, non-blank ones whose normalized name contains
                // novela, telenovela or dorama.
                if (!hidden.contains(id) && !TextUtil.isBlank(name)
                        && TextUtil.normalize(name).matches(".*(?:novela|telenovela|dorama).*")) {
                    novelaCategories.add(category.id);
                }
            }
            for (CatalogItem item : index.items) {
                Set categoryIds = item.categoryIds;
                // disjoint is false when the item is in at least one hidden category, so such
                // items add to no count at all.
                if (!Collections.disjoint(categoryIds, hidden)) {
                    continue;
                }
                int slot;
                if (kind.equals("movie")) {
                    slot = 0;
                } else if (kind.equals("series")) {
                    slot = 1;
                } else {
                    slot = 3;
                }
                // For example, a visible series item in the anime category, in no adult category
                // and judged kids by the index, raises counts[1], counts[2] and counts[4] by one
                // each. It also raises counts[7] if it belongs to a novela category.
                counts[slot] += 1L;
                // Kids counting leaves out items in any adult category before asking the index.
                // The adult set is read from preferences again for each item.
                if (Collections.disjoint(categoryIds, prefs.getStringSet("adult_categories", Collections.EMPTY_SET))
                        && index.isKids(item)) {
                    counts[2] += 1L;
                }
                if (animeCategory != null && categoryIds.contains(animeCategory.id)) {
                    counts[4] += 1L;
                }
                // Live items are left out of the novelas count.
                if (!kind.equals("live") && !Collections.disjoint(categoryIds, novelaCategories)) {
                    counts[7] += 1L;
                }
            }
        }
        screen.activity.mainHandler.post(new ScreenUpdate(screen, counts, 24));
    }

    /**
     * Runs off the main thread. It fetches today's sports data, parses it against the current
     * time, drops expired events, sorts them and posts the list with the fetch time. Any
     * exception, whether from the network, JSON or parsing, posts a different screen action
     * instead, so the main thread still hears back.
     */
    public static void loadSports(GameListScreen screen) {
        MainActivity activity = screen.activity;
        try {
            // Only the data array is kept, and it is turned back into a string for the parser.
            String data = screen.store.fetchJson("sports.php?day=today").getJSONArray("data").toString();
            long currentTimeMillis = System.currentTimeMillis();
            ArrayList events = new ArrayList<>(SportsParser.parseGames(data, currentTimeMillis));
            // One timestamp serves for parsing, expiry filtering and the posted result, so all
            // three agree on the current time.
            events.removeIf(new ExpiredEventFilter(currentTimeMillis));
            // Sorts by an int key first, then by a long key.
            events.sort(Comparator.comparingInt(new IntKeyExtractor(2)).thenComparingLong(new LongKeyExtractor(3)));
            activity.mainHandler.post(new MainThreadTask(screen, currentTimeMillis, events));
            return;
        } catch (Exception e) {
            activity.mainHandler.post(new ScreenAction(screen, 22));
            return;
        }
    }

    /**
     * Clears the pending flag, then sets the favorite button's spoken label from the selected
     * feature item's favorite state for the current profile. selectedIndex must lie inside
     * featureItems. Nothing else happens when the screen is hidden or there are no features.
     */
    public static void refreshListButtonLabel(GameListScreen screen) {
        screen.refreshPending = false;
        if (screen.visible && !screen.featureItems.isEmpty()) {
            CatalogItem item = screen.featureItems.get(screen.selectedIndex);
            CatalogClient store = screen.store;
            boolean inList = store.store.isFavorite(item, store.profileId);
            screen.favoriteButton.setContentDescription(new StringBuilder()
                    .append(inList ? "Remover da Minha Lista: " : "Adicionar à Minha Lista: ").append(item.title)
                    .toString());
        }
    }

    /**
     * Returns the value of the first key for which JsonFields.stringValue gives non-empty text, or
     * an empty string if none does. For example, with rating "" and vote_average "7.8", it returns
     * "7.8".
     */
    public static String firstNonEmptyString(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = JsonFields.stringValue(key, object);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * Adds the child so it fills its FrameLayout parent in both directions.
     */
    public static void addFullSize(FrameLayout parent, View child) {
        parent.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reverse of toJsonArray. Each element must carry a kind string and an item object, otherwise
     * getString or getJSONObject throws a JSONException, which refresh catches.
     */
    public static ArrayList parseItems(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            list.add(new CatalogItem(jsonObject.getString("kind"), jsonObject.getJSONObject("item")));
        }
        return list;
    }

    /**
     * Uniform scale from the 1672 by 941 design space, taking the smaller axis ratio so a
     * uniformly scaled design fits both axes. For example, 1280 by 720 gives min(0.7656, 0.7651) =
     * 0.7651.
     */
    public final float computeScale() {
        Context context = this.activity;
        return Math.min(context.getResources().getDisplayMetrics().widthPixels / 1672.0f,
                context.getResources().getDisplayMetrics().heightPixels / 941.0f);
    }

    /**
     * Moves the card at index into the centre slot and starts a 280 ms decelerating animation. The
     * listener that runs on each animation frame receives each card's current frame and new slot.
     * Needs exactly eight cards and returns otherwise.
     */
    public final void rotateCarousel(int index) {
        ArrayList<View> cards = this.cardsRow;
        if (cards.size() != 8) {
            return;
        }
        ValueAnimator animator = this.focusAnimator;
        // Cancelling a running animation first means the frames read below are the cards'
        // mid-animation positions, and two focus animators never run at once.
        if (animator != null) {
            animator.cancel();
        }
        this.focusIndex = index;
        float[][] startFrames = new float[8][4];
        int[] targetSlots = new int[8];
        for (int i = 0; i < 8; i++) {
            View view = cards.get(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            startFrames[i] = new float[]{layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width,
                    layoutParams.height};
            // The focused card moves into slot 3, the others keep their order around it.
            targetSlots[i] = Math.floorMod(i - index + 3, 8);
            view.setSelected(i == index);
        }
        // Brought to the front so the centre card draws over its overlapping neighbours.
        // buildHomeLayout does the same for card 3.
        cards.get(index).bringToFront();
        // focusIndex is set before this call, so the stream cards' up neighbour points at the new
        // centre card.
        linkFocus();
        this.focusAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.focusAnimator.setDuration(280L);
        this.focusAnimator.setInterpolator(new DecelerateInterpolator());
        this.focusAnimator.addUpdateListener(new CarouselAnimationListener(this, targetSlots, startFrames));
        this.focusAnimator.start();
    }

    /**
     * Builds the whole home view tree in contentFrame, positioning most views in design units
     * through addPositioned. It then wires focus, starts the clock, focuses the centre card and
     * starts the first load. navItems, cardsRow, rows and streamCards are appended to here, and
     * later methods rely on their sizes: 4 nav items, 8 cards, 3 rows and 8 stream cards.
     */
    public final void buildHomeLayout() {
        MainActivity mainActivity = this.activity;
        mainActivity.showScreen("home", false);
        // Clears whatever contentFrame held before, then stacks the background, hero view and
        // scroll view in that order.
        mainActivity.contentFrame.removeAllViews();
        FrameLayout contentFrame = mainActivity.contentFrame;
        BackdropImageView backdrop = new BackdropImageView(mainActivity);
        backdrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backdrop.setBackgroundColor(-16252657);
        Glide.with(mainActivity).load("file:///android_asset/home_background.png").into(backdrop);
        addFullSize(contentFrame, backdrop);
        mainActivity.contentFrame.addView(new HeroView(mainActivity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.homeScroll = new ScrollView(mainActivity);
        this.homeScroll.setTag("home-scroll");
        this.homeScroll.setFillViewport(true);
        this.homeScroll.setVerticalScrollBarEnabled(false);
        this.homeScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.homeScroll.setClipChildren(false);
        addFullSize(mainActivity.contentFrame, this.homeScroll);
        this.contentLayer = new FrameLayout(mainActivity);
        this.contentLayer.setClipChildren(false);
        // The scrolling content is 1370 design units tall, more than the 941-unit screen height,
        // so the rows below the carousel are reached by scrolling.
        this.homeScroll.addView(this.contentLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightScale() * 1370.0f)));
        mainActivity.onBackAction = new ScreenAction(this, 14);
        mainActivity.onMenuAction = new ScreenAction(this, 19);
        this.bannerLayer = new FrameLayout(mainActivity);
        this.bannerLayer.setTag("home-banner");
        addPositioned(this.contentLayer, this.bannerLayer, 181.0f, 156.0f, 1453.0f, 408.0f);
        this.bannerImage = new ImageView(mainActivity);
        this.bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.bannerImage.setTag("home-banner-image");
        this.bannerImage.setBackgroundColor(-16311504);
        roundCorners(this.bannerImage, 24);
        addPositioned(this.bannerLayer, this.bannerImage, 0.0f, 0.0f, 958.0f, 408.0f);
        View scrim = new View(mainActivity);
        scrim.setBackground(new RoundedTintDrawable(scaled(24.0f), Ui.accentColor, false, true, false));
        addPositioned(this.bannerLayer, scrim, 0.0f, 0.0f, 958.0f, 408.0f);
        FrameLayout inscription = new FrameLayout(mainActivity);
        inscription.setBackground(new RoundedTintDrawable(scaled(24.0f), -12097152, false, false, false));
        addPositioned(this.bannerLayer, inscription, 958.0f, 0.0f, 495.0f, 408.0f);
        this.bannerBadge = createTextView("EM DESTAQUE", 13.0f, -328449);
        this.bannerBadge.setGravity(Gravity.CENTER);
        this.bannerBadge.setTypeface(null, Typeface.BOLD);
        this.bannerBadge.setBackground(Ui.roundedBox(scaled(5.0f), -7403301, Ui.accentColor));
        addPositioned(inscription, this.bannerBadge, 28.0f, 24.0f, 129.0f, 29.0f);
        this.bannerTitle = createTextView("Seu próximo favorito", 37.0f, -328449);
        this.bannerTitle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        this.bannerTitle.setMaxLines(2);
        this.bannerTitle.setTag("home-banner-title");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Auto-size only exists on API 26 and up. Below that the title stays at 37. The sizes
            // are in px, stepping by 1.
            this.bannerTitle.setAutoSizeTextTypeUniformWithConfiguration(scaled(24.0f), scaled(37.0f), 1, TypedValue.COMPLEX_UNIT_PX);
        }
        addPositioned(inscription, this.bannerTitle, 28.0f, 64.0f, 440.0f, 84.0f);
        this.bannerGenre = createTextView("", 17.0f, -4404250);
        this.bannerGenre.setSingleLine(true);
        addPositioned(inscription, this.bannerGenre, 28.0f, 151.0f, 337.0f, 28.0f);
        this.bannerRating = createTextView("", 25.0f, -14795);
        this.bannerRating.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addPositioned(inscription, this.bannerRating, 365.0f, 151.0f, 102.0f, 28.0f);
        this.bannerPlot = createTextView("Carregando os destaques do seu catálogo…", 17.0f, -4404250);
        this.bannerPlot.setMaxLines(4);
        this.bannerPlot.setGravity(Gravity.TOP);
        this.bannerPlot.setTag("home-banner-plot");
        this.bannerPlot.setLineSpacing(scaled(3.0f), 1.0f);
        addPositioned(inscription, this.bannerPlot, 28.0f, 188.0f, 432.0f, 94.0f);
        this.bannerProgress = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
        this.bannerProgress.setMax(1000);
        this.bannerProgress.setProgressTintList(ColorStateList.valueOf(Ui.accentColor));
        this.bannerProgress.setProgressBackgroundTintList(ColorStateList.valueOf(-15584180));
        addPositioned(inscription, this.bannerProgress, 28.0f, 293.0f, 300.0f, 16.0f);
        this.bannerProgressLabel = createTextView("", 13.0f, -4404250);
        this.bannerProgressLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addPositioned(inscription, this.bannerProgressLabel, 332.0f, 291.0f, 135.0f, 21.0f);
        // Play is the only button with primary styling. All three buttons are disabled and hidden
        // right after, by hideActionButtons.
        this.playButton = createActionButton("Assistir", "play", "home-watch", true, new ScreenAction(this, 2));
        this.infoButton = createActionButton("Detalhes", "info", "home-info", false, new ScreenAction(this, 3));
        this.favoriteButton = createActionButton("Favoritar", "heart", "home-add-list", false, new ScreenAction(this, 4));
        addPositioned(inscription, this.playButton, 18.0f, 330.0f, 160.0f, 60.0f);
        addPositioned(inscription, this.infoButton, 188.0f, 330.0f, 139.0f, 60.0f);
        addPositioned(inscription, this.favoriteButton, 336.0f, 330.0f, 141.0f, 60.0f);
        this.hiddenRow = new LinearLayout(mainActivity);
        this.hiddenRow.setVisibility(View.GONE);
        hideActionButtons();
        // The whole banner, including its buttons and texts, starts out GONE.
        this.bannerLayer.setVisibility(View.GONE);
        View topBar = new View(mainActivity);
        topBar.setBackgroundColor(-872087032);
        addPositioned(this.contentLayer, topBar, 0.0f, 0.0f, 1672.0f, 82.0f);
        View topRule = new View(mainActivity);
        topRule.setBackgroundColor(Ui.accentColor);
        addPositioned(this.contentLayer, topRule, 0.0f, 81.0f, 1672.0f, 1.0f);
        addPositioned(this.contentLayer, new LogoView(mainActivity), 63.0f, 13.0f, 260.0f, 53.0f);
        String[] navTitles = {"Início", "Minha Lista", "Buscar", "Configurações"};
        String[] navIcons = {"home", "bookmark", "search", "settings"};
        Runnable[] navActions = {new ScreenAction(this, 7), new ScreenAction(this, 8), new MainAction(mainActivity, 8),
                new MainAction(mainActivity, 9)};
        int[] navX = {520, 680, 878, 1039};
        int[] navW = {133, 177, 140, 222};
        // Adds four labelled nav rows at fixed x positions, with a bold label on row 0. Each goes
        // into both navItems and navRowItems.
        for (int i = 0; i < 4; i++) {
            LinearLayout navRow = createNavRow(navIcons[i], navTitles[i], TrackTypes.indexedTag(i, "turbo-nav-"), i == 0, navActions[i]);
            navRow.setBackground(new GradientOverlayDrawable(scaled(8.0f), true, 0));
            addPositioned(this.contentLayer, navRow, navX[i], 16.0f, navW[i], 55.0f);
            this.navRowItems.add(navRow);
            this.navItems.add(navRow);
        }
        // The bell and network entries are icon-only because their text is empty. They join
        // navRowItems but not navItems, so they take part in left and right movement across the
        // bar but are never an up target for the cards.
        this.notificationBell = createNavRow("bell", "", "turbo-notice", false, new ScreenAction(this, 9));
        addPositioned(this.contentLayer, this.notificationBell, 1415.0f, 17.0f, 53.0f, 51.0f);
        this.navRowItems.add(this.notificationBell);
        LinearLayout networkRow = createNavRow("wifi", "", "turbo-network", false, new ScreenAction(this, 10));
        addPositioned(this.contentLayer, networkRow, 1485.0f, 17.0f, 49.0f, 51.0f);
        this.navRowItems.add(networkRow);
        // The clock TextView belongs to the activity, and updateClock writes the time through it.
        mainActivity.clockView = createTextView("", 25.0f, -1);
        mainActivity.clockView.setTypeface(null, Typeface.BOLD);
        mainActivity.clockView.setGravity(Gravity.CENTER);
        addPositioned(this.contentLayer, mainActivity.clockView, 1544.0f, 16.0f, 111.0f, 29.0f);
        this.dateText = createTextView("", 17.0f, -1);
        this.dateText.setGravity(Gravity.CENTER);
        addPositioned(this.contentLayer, this.dateText, 1537.0f, 46.0f, 124.0f, 23.0f);
        this.firstNavItem = this.navItems.get(0);
        String[] cardTitles = {"FILMES", "SÉRIES", "INFANTIL", "TV AO VIVO", "ANIMES", "YouTube Premium", "ESPORTES", "NOVELAS"};
        String[] cardKeys = {"movies", "series", "kids", "live", "anime", "youtube", "sports", "novelas"};
        String[] cardIcons = {"film", "tvplay", "game", "tvplay", "anime", "youtube", "football", "heart"};
        Runnable[] cardRunnables = {new ScreenAction(this, 11), new ScreenAction(this, 12), new ScreenAction(this, 13),
                new ScreenAction(this, 15), new ScreenAction(this, 16), new MainAction(mainActivity, 10),
                new ScreenAction(this, 17), new ScreenAction(this, 18)};
        // Adds eight carousel cards, card i starting in slot i. cardsRow and cardViews hold them
        // in the same order, which is also the slot order of computeCounts' totals.
        for (int i = 0; i < 8; i++) {
            FrameLayout card = new FrameLayout(mainActivity);
            // A generated id is needed because setFocusNeighbors links views through getId.
            card.setId(View.generateViewId());
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            card.setClickable(true);
            card.setTag("turbo-card-" + cardKeys[i]);
            card.setContentDescription(cardTitles[i]);
            card.setClipChildren(false);
            ImageView image = new ImageView(mainActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addFullSize(card, image);
            // Each card image is decoded at the largest slot size, 348 by 431 design units, so it
            // fits the centre slot. The fixed signature string becomes part of Glide's cache key.
            Glide.with(mainActivity.getApplicationContext()).load("file:///android_asset/turbo/" + cardKeys[i] + ".png")
                    .signature(new ObjectKey("turbo-r3"))
                    .override(scaledWidth(348.0f), Math.round(heightScale() * 431.0f)).into(image);
            View overlay = new View(mainActivity);
            overlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0, -301465586}));
            addFullSize(card, overlay);
            LinearLayout content = new LinearLayout(mainActivity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            contentLp.bottomMargin = scaled(20.0f);
            card.addView(content, contentLp);
            // Card 3, the starting centre card, gets an 84-unit icon and larger text; the others
            // use 48.
            int iconSize = i == 3 ? 84 : 48;
            ImageView icon = createIcon(iconSize, cardIcons[i]);
            this.iconViews.add(icon);
            // Card 5 shows no icon or title, only its sub-label. Its icon and title are still
            // stored, so iconViews, labelViews and subLabelViews keep one entry per card, eight
            // each.
            if (i != 5) {
                content.addView(icon, new LinearLayout.LayoutParams(scaled(i == 3 ? 84.0f : 48.0f), scaled(i == 3 ? 84.0f : 48.0f)));
            }
            TextView text = createTextView(cardTitles[i], i == 3 ? 40.0f : 22.0f, -1);
            text.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            this.labelViews.add(text);
            if (i != 5) {
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaled(i == 3 ? 56.0f : 38.0f));
                textLp.topMargin = scaled(8.0f);
                content.addView(text, textLp);
            }
            TextView subText = createTextView(i == 5 ? "VÍDEOS ONLINE" : "…", i == 3 ? 22.0f : 12.0f, -1);
            subText.setGravity(Gravity.CENTER);
            subText.setSingleLine(true);
            this.subLabelViews.add(subText);
            content.addView(subText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaled(i == 3 ? 29.0f : 20.0f)));
            View rule = new View(mainActivity);
            rule.setBackgroundColor(-813569);
            LinearLayout.LayoutParams ruleLp = new LinearLayout.LayoutParams(scaled(34.0f), scaled(3.0f));
            ruleLp.topMargin = scaled(13.0f);
            content.addView(rule, ruleLp);
            card.setBackgroundColor(-15727335);
            roundCorners(card, 15);
            card.setForeground(new GradientOverlayDrawable(scaled(15.0f), false, 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                card.setDefaultFocusHighlightEnabled(false);
            }
            card.setOnClickListener(new IndexedClickListener(i, 1, cardRunnables));
            card.setOnFocusChangeListener(new FocusScrollListener(this, i));
            card.setOnKeyListener(new ScreenKeyListener(this, 1));
            card.setOnTouchListener(new CardTouchListener(this));
            // Initial frames come straight from the slot arrays, card i in slot i.
            addPositioned(this.contentLayer, card, this.cardLefts[i], this.cardTops[i], this.cardWidths[i], this.cardHeights[i]);
            this.cardsRow.add(card);
            this.cardViews.add(card);
        }
        // Card 3 starts selected and on top, matching the initial focusIndex of 3.
        this.cardsRow.get(3).setSelected(true);
        this.cardsRow.get(3).bringToFront();
        // Each number is a row's top in design units. The loop below places the list 30 units and
        // the title 80 units below that top.
        this.rows.add(new GameSlot(this, "Destaques para Você", "turbo-highlights", 580));
        this.rows.add(new GameSlot(this, "Séries que você pode gostar", "turbo-series", 970));
        this.rows.add(new GameSlot(this, "Infantil", "turbo-kids", 1170));
        int[] rowTops = {580, 970, 1170};
        for (int r = 0; r < this.rows.size(); r++) {
            GameSlot row = this.rows.get(r);
            layoutView(row.list, 37.0f, rowTops[r] + 30, 1603.0f, 170.0f);
            layoutView(row.titleView, 49.0f, rowTops[r] + 80, 1500.0f, 40.0f);
            // The child just before the list is laid out at the row top. li > 0 guards against
            // both a list that is not a child (-1) and a list at index 0 with no predecessor.
            int li = this.contentLayer.indexOfChild(row.list);
            if (li > 0) {
                layoutView(this.contentLayer.getChildAt(li - 1), 48.0f, rowTops[r], 1300.0f, 32.0f);
            }
        }
        // Row 0's list and title serve as highlightsList and highlightsHint, and both start
        // hidden. linkCardFocus does nothing until highlightsList is set.
        this.highlightsList = this.rows.get(0).list;
        this.highlightsHint = this.rows.get(0).titleView;
        this.highlightsList.setVisibility(View.GONE);
        this.highlightsHint.setVisibility(View.GONE);
        String[] streamNames = {"Globoplay", "Netflix", "Prime Video", "Disney+", "HBO Max", "Apple TV+", "Paramount+", "Crunchyroll"};
        String[] streamKeys = {"globoplay", "netflix", "prime", "disney", "hbo", "apple", "paramount", "crunchyroll"};
        String[] streamQueries = {"globo|globoplay", "netflix", "amazon|prime", "disney", "hbo|max", "apple", "paramount", "crunchyroll"};
        // Places eight stream cards 200 units apart starting at x = 45; for example, card 7 spans
        // 1445 to 1633. At y = 620 they sit inside the area of the hidden highlights row.
        for (int si = 0; si < 8; si++) {
            FrameLayout streamCard = new FrameLayout(mainActivity);
            ViewUtils.roundClip(streamCard, scaled(9.0f));
            streamCard.setTag("turbo-stream-" + streamKeys[si]);
            streamCard.setContentDescription(streamNames[si]);
            ImageView streamImage = new ImageView(mainActivity);
            streamImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addFullSize(streamCard, streamImage);
            Glide.with(mainActivity.getApplicationContext()).load("file:///android_asset/turbo/streaming/" + streamKeys[si] + ".png").into(streamImage);
            roundCorners(streamCard, 9);
            streamCard.setForeground(new GradientOverlayDrawable(scaled(9.0f), false, 0));
            streamCard.setOnClickListener(new StreamClickListener(si, 0, this, streamNames, streamQueries));
            addPositioned(this.contentLayer, streamCard, (si * 200) + 45, 620.0f, 188.0f, 145.0f);
            this.streamCards.add(streamCard);
        }
        // The stream cards exist only from this point, so their neighbours are wired here. With
        // highlightCards empty, down leads to the series row list.
        linkFocus();
        LinearLayout streamAll = createNavRow("arrow", "Ver todos", "turbo-highlights-all", false, new ScreenAction(this, 6));
        addPositioned(this.contentLayer, streamAll, 1490.0f, 580.0f, 145.0f, 32.0f);
        TextView gamesHeader = createTextView("Jogos de Hoje", 27.0f, -1);
        gamesHeader.setTypeface(null, Typeface.BOLD);
        addPositioned(this.contentLayer, gamesHeader, 48.0f, 787.0f, 460.0f, 32.0f);
        LinearLayout gamesAll = createNavRow("arrow", "Ver todos", "turbo-games-all", false, new ScreenAction(this, 21));
        addPositioned(this.contentLayer, gamesAll, 1490.0f, 786.0f, 145.0f, 32.0f);
        this.gamesRow = new LinearLayout(mainActivity);
        this.gamesRow.setOrientation(LinearLayout.HORIZONTAL);
        this.gamesRow.setClipChildren(false);
        addPositioned(this.contentLayer, this.gamesRow, 45.0f, 820.0f, 1590.0f, 102.0f);
        this.loadingGamesText = createTextView("Carregando jogos…", 20.0f, -1);
        addPositioned(this.contentLayer, this.loadingGamesText, 60.0f, 850.0f, 1500.0f, 35.0f);
        // Runs after highlightsList is set. The earlier call made by hideActionButtons did
        // nothing, because the carousel was still empty then.
        linkCardFocus();
        updateClock();
        this.cardsRow.get(3).requestFocus();
        // refresh starts the first load and may show a stored snapshot at once; scheduleRefresh
        // then starts the periodic task if it is due.
        refresh();
        scheduleRefresh();
    }

    /**
     * Captures the current filters: per-kind id-to-name maps for movie and series categories, the
     * hidden and adult sets from preferences, and a key tying results to account, signature and
     * server.
     */
    public final ListScope currentScope() {
        HashMap movieNames = new HashMap<>();
        HashMap seriesNames = new HashMap<>();
        for (CategoryEntry category : (List<CategoryEntry>) this.store.categoriesByType.getOrDefault("movie", Collections.EMPTY_LIST)) {
            movieNames.put(category.id, category.name);
        }
        for (CategoryEntry category : (List<CategoryEntry>) this.store.categoriesByType.getOrDefault("series", Collections.EMPTY_LIST)) {
            seriesNames.put(category.id, category.name);
        }
        // The key format is accountId|signature|baseUrl. Changing any part makes refresh clear the
        // screen and makes snapshots stored under the old key unusable.
        String key = this.store.accountId + "|" + this.store.prefs.getString("signature", "") + "|" + this.store.baseUrl;
        Set empty = Collections.EMPTY_SET;
        return new ListScope(key, this.store.prefs.getStringSet("hidden_movie", empty),
                this.store.prefs.getStringSet("hidden_series", empty),
                this.store.prefs.getStringSet("adult_categories", empty), movieNames, seriesNames);
    }

    /**
     * Vertical-only scale, unlike computeScale. It is used for heights and top margins, so
     * vertical positions follow the screen height even when the aspect ratio differs from 1672 by
     * 941.
     */
    public final float heightScale() {
        return this.activity.getResources().getDisplayMetrics().heightPixels / 941.0f;
    }

    /**
     * Example: a design size of 20 at scale 0.7651 gives a 15.3 px font. Font padding is off so
     * text boxes match their design height, and overlong text is cut with an ellipsis.
     */
    public final TextView createTextView(String text, float sizeSp, int color) {
        TextView view = new TextView(this.activity);
        view.setText(text);
        view.setTextColor(color);
        // The size is in pixels, already multiplied by the screen scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeScale() * sizeSp);
        view.setIncludeFontPadding(false);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Writes the time in the default locale and the date in Brazilian Portuguese, then starts any
     * background work that is due: a sports load and scheduleRefresh.
     */
    public final void updateClock() {
        // dateText is null until buildHomeLayout runs, so this method does nothing before then.
        if (!this.visible || this.dateText == null) {
            return;
        }
        Date now = new Date();
        MainActivity mainActivity = this.activity;
        mainActivity.clockView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        this.dateText.setText(new SimpleDateFormat("EEE, dd MMM", new Locale("pt", "BR")).format(now));
        // Eight sub-labels mean the carousel is built, and sports loads wait for that.
        if (this.subLabelViews.size() == 8) {
            Future future = this.sportsTask;
            // The load is skipped while the previous one is still running; lastSportsLoad is not
            // changed here.
            if ((future == null || future.isDone()) && System.currentTimeMillis() - this.lastSportsLoad >= 30000L) {
                this.sportsTask = this.store.executor.submit(new ScreenAction(this, 5));
            }
        }
        scheduleRefresh();
    }

    /**
     * Wires the carousel ring and the top bar. Cards wrap left and right, go up to a nav entry and
     * go down to highlightsList; nav entries move within the bar and go down to a card. Does
     * nothing until eight cards and highlightsList exist.
     */
    public final void linkCardFocus() {
        ArrayList<View> cards = this.cardsRow;
        if (cards.size() == 8 && this.highlightsList != null) {
            ArrayList<View> heads = this.headViews;
            // headViews receives card 0 once, on the first call that gets this far.
            if (heads.isEmpty()) {
                heads.add(cards.get(0));
            }
            for (int i = 0; i < cards.size(); i++) {
                View view = cards.get(i);
                // floorMod makes the ring wrap: card 0's left neighbour is card 7, and card 7's
                // right neighbour is card 0.
                View left = cards.get(Math.floorMod(i - 1, 8));
                View right = cards.get((i + 1) % 8);
                // Cards map to nav entries in pairs: 0 and 1 to Início, 2 and 3 to Minha Lista, 4
                // and 5 to Buscar, 6 and 7 to Configurações.
                int navIndex = Math.min(3, i / 2);
                setFocusNeighbors(view, left, right, this.navItems.get(navIndex), this.highlightsList);
            }
            for (int i = 0; i < this.navRowItems.size(); i++) {
                ArrayList<View> navRow = this.navRowItems;
                View view = navRow.get(i);
                View left = navRow.get(Math.max(0, i - 1));
                int last = navRow.size() - 1;
                // The bar's ends are clamped rather than wrapped, and up points at the entry
                // itself. Down goes to card i + 1, so nav 0 leads to card 1 and the network entry
                // at index 5 leads to card 6.
                setFocusNeighbors(view, left, navRow.get(Math.min(last, i + 1)), navRow.get(i),
                        cards.get(Math.min(7, i + 1)));
            }
        }
    }

    /**
     * Wires the stream cards: left and right are clamped at the ends, up goes to the current
     * centre card, and down goes to a highlight card or, when there are none, to the series row
     * list.
     */
    public final void linkFocus() {
        ArrayList<View> streams = this.streamCards;
        for (int i = 0; i < streams.size(); i++) {
            View view = streams.get(i);
            View left = streams.get(Math.max(0, i - 1));
            View right = streams.get(Math.min(7, i + 1));
            View up = this.cardsRow.get(this.focusIndex);
            ArrayList<View> highlights = this.highlightCards;
            // Two stream cards share each highlight card below them. For example, stream 5 goes to
            // index min(2, 2) = 2 with three highlight cards, and to index 1 with two.
            setFocusNeighbors(view, left, right, up,
                    highlights.isEmpty() ? this.rows.get(1).list : highlights.get(Math.min(i / 2, highlights.size() - 1)));
        }
    }

    /**
     * Builds a compact action button. Minimum sizes are zeroed so it can match its small design
     * box, the icon sits left of the text, and clicks run the action through
     * RunnableClickListener.
     */
    public final Button createActionButton(String text, String icon, String tag, boolean primary, Runnable action) {
        Button button = new Button(this.activity);
        button.setText(text);
        button.setTextColor(-328449);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeScale() * 17.0f);
        button.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        button.setSingleLine(true);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(scaled(14.0f), 0, scaled(12.0f), 0);
        button.setCompoundDrawablePadding(scaled(10.0f));
        button.setIncludeFontPadding(false);
        button.setCompoundDrawables(new IconDrawable(icon, scaled(22.0f), -328449, 0), null, null, null);
        ViewUtils.styleButton(scaled(19.0f), button, primary);
        button.setTag(tag);
        button.setOnClickListener(new RunnableClickListener(action, 1));
        return button;
    }

    /**
     * Moves between GameSlot rows by adding direction to the row index, skipping empty rows.
     * Moving down from row 0 goes to the first highlight card instead when there is one.
     */
    public final void moveRowFocus(GameSlot row, int direction) {
        ArrayList<GameSlot> rows = this.rows;
        if (rows.indexOf(row) == 0 && direction > 0) {
            ArrayList<View> highlights = this.highlightCards;
            if (!highlights.isEmpty()) {
                highlights.get(0).requestFocus();
                return;
            }
        }
        int index = rows.indexOf(row);
        // Skip empty rows in the given direction.
        do {
            index += direction;
        } while (index >= 0 && index < rows.size() && rows.get(index).items.isEmpty());
        // Running off the top lands on the centre carousel card through focusItem(-1, 0), while
        // running off the bottom changes nothing. For example, with rows of 10, 0 and 5 items,
        // moving up from row 2 skips row 1 and calls focusItem(0, ...), which targets a stream
        // card.
        if (index < 0) {
            focusItem(-1, 0);
            return;
        }
        if (index < rows.size()) {
            focusItem(index, rows.get(index).scrollPosition);
        }
    }

    /**
     * Replaces the featured and recent lists, resets the selection to the first featured item and
     * fills the three rows. Row 0 shows recent, not featured.
     */
    public final void setHomeData(ArrayList featured, ArrayList recent, ArrayList seriesRow, ArrayList kidsRow) {
        ArrayList<CatalogItem> features = this.featureItems;
        features.clear();
        features.addAll(featured);
        ArrayList<CatalogItem> recents = this.recentItems;
        recents.clear();
        recents.addAll(recent);
        this.selectedIndex = 0;
        ArrayList<GameSlot> rows = this.rows;
        rows.get(0).setItems(recent);
        rows.get(1).setItems(seriesRow);
        rows.get(2).setItems(kidsRow);
        this.highlightsHint.setVisibility(View.GONE);
        linkCardFocus();
    }

    /**
     * Fills one row card with a title, a subtitle from rating, year and kind, a tag, a click
     * listener and a backdrop or poster image, then sizes the card in design units. For example,
     * rating "7.84" and releaseDate "2019-05-02" on a movie give "★ 7.8   2019   Filme".
     */
    public final void bindCard(ItemHolder holder, GameSlot row, int position) {
        CatalogItem item = row.items.get(position);
        TextView badge = holder.badge;
        TextView title = holder.title;
        View itemView = holder.itemView;
        String backdrop = "";
        badge.setText("");
        String name = item.title;
        JSONObject json = item.json;
        title.setText(name);
        String ratingText = firstNonEmptyString(json, "rating", "vote_average");
        String rating;
        try {
            double value = Double.parseDouble(ratingText);
            // A rating of zero or below, or text that does not parse, shows no rating.
            if (value > 0.0) {
                rating = String.format(Locale.US, "%.1f", value);
            } else {
                rating = "";
            }
        } catch (Exception e) {
            rating = "";
        }
        String date = firstNonEmptyString(json, "year", "releaseDate", "release_date", "releasedate");
        String yearSource = date.isEmpty() ? name : date;
        Matcher matcher = YEAR_PATTERN.matcher(yearSource);
        // The year comes from the first date field that is set, or from the title when all are
        // empty. For example, "Film (1998)" with no date yields 1998, and no match leaves the year
        // empty.
        String year = matcher.find() ? matcher.group() : "";
        TextView subtitle = holder.subtitle;
        StringBuilder builder = new StringBuilder();
        String ratingPart;
        if (rating.isEmpty()) {
            ratingPart = "";
        } else {
            ratingPart = "\u2605 " + rating + "   ";
        }
        subtitle.setText(builder.append(ratingPart).append(year).append("   ")
                .append(item.kind.equals("movie") ? "Filme" : "Série").toString());
        itemView.setTag(row.list.getTag() + "-" + position);
        itemView.setContentDescription(name);
        itemView.setOnClickListener(new ItemClickListener(this, item, 0));
        Object backdropValue = json.opt("backdrop_path");
        // backdrop_path may be an array, whose first entry is taken as is, or a string, which is
        // accepted only as an absolute http or https URL. Otherwise the item's own image is used.
        if (backdropValue instanceof JSONArray) {
            backdrop = ((JSONArray) backdropValue).optString(0, "");
        } else {
            String path = JsonFields.stringValue("backdrop_path", json);
            if (path.startsWith("http://") || path.startsWith("https://")) {
                backdrop = path;
            }
        }
        String imageUrl = backdrop.isEmpty() ? item.imageUrl : backdrop;
        // The RESOURCE strategy keeps the resized, center-cropped result in the disk cache.
        Glide.with(this.activity).load(imageUrl).override(scaled(520.0f), scaled(300.0f))
                .transform(new CenterCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.poster);
        // RecyclerView items carry RecyclerView.LayoutParams, which is a MarginLayoutParams, so
        // the right margin can set the spacing between cards.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = scaledWidth(254.0f);
        layoutParams.height = Math.round(heightScale() * 151.0f);
        layoutParams.rightMargin = scaledWidth(13.0f);
        itemView.setLayoutParams(layoutParams);
        itemView.setForeground(new GradientOverlayDrawable(scaled(9.0f), false, 0));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(17.0f));
        layoutView(title, 9.0f, 116.0f, 236.0f, 28.0f);
    }

    /**
     * Disables, unfocuses and hides the three banner buttons, skipping any not created yet, then
     * rewires card focus.
     */
    public final void hideActionButtons() {
        View[] buttons = {this.playButton, this.infoButton, this.favoriteButton};
        for (int i = 0; i < 3; i++) {
            View view = buttons[i];
            if (view != null) {
                view.setEnabled(false);
                view.setFocusable(false);
                view.setVisibility(View.INVISIBLE);
            }
        }
        linkCardFocus();
    }

    /**
     * Focuses an item by row. Row 0 maps to the stream cards when they exist, a negative row maps
     * to the centre carousel card, and other rows map to their list item, with both row and
     * position clamped. If the item has no view yet, the list scrolls to it and a retry is posted.
     */
    public final void focusItem(int rowIndex, int position) {
        if (rowIndex == 0) {
            ArrayList<View> streams = this.streamCards;
            if (!streams.isEmpty()) {
                // Stream positions are clamped to 0 through 7, so a row position of 12 focuses the
                // last stream card.
                streams.get(Math.max(0, Math.min(7, position))).requestFocus();
                return;
            }
        }
        if (rowIndex < 0) {
            this.cardsRow.get(this.focusIndex).requestFocus();
            return;
        }
        ArrayList<GameSlot> rows = this.rows;
        // Row indexes past the end use the last row.
        GameSlot row = rows.get(Math.min(rowIndex, rows.size() - 1));
        ArrayList<CatalogItem> items = row.items;
        RecyclerView list = row.list;
        if (items.isEmpty()) {
            return;
        }
        // The clamped position is stored as the row's scrollPosition, which moveRowFocus later
        // passes back here.
        int target = Math.max(0, Math.min(position, row.items.size() - 1));
        row.scrollPosition = target;
        // Each call gets a new request number, which is handed to the retry below.
        int requestId = ++this.focusRequestCounter;
        View view = list.getLayoutManager().findViewByPosition(target);
        if (view != null) {
            view.requestFocus();
            return;
        }
        // Scroll the item into place first, then retry focusing it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        int offset = scaled(8.0f);
        // Scrolls the target to 8 scaled units from the list's start. Its view exists only after
        // the next layout, so focusing waits for the posted retry.
        layoutManager.scrollToPositionWithOffset(target, offset);
        list.post(new RowFocusRetry(this, requestId, row, target));
    }

    /**
     * Scales along the width axis with a floor of 1 px. For example, 13 units on a 1280 px wide
     * screen give round(9.95) = 10.
     */
    public final int scaledWidth(float value) {
        return Math.max(1, Math.round(this.activity.getResources().getDisplayMetrics().widthPixels / 1672.0f * value));
    }

    public final ImageView createIcon(int size, String iconName) {
        ImageView view = new ImageView(this.activity);
        view.setImageDrawable(new IconDrawable(iconName, scaled(size), -328449, 0));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Icons are decorative; the row or card around them carries the description.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return view;
    }

    /**
     * Sets all four focus targets by id and installs a key listener that holds the same four
     * views. If any of the views is null, nothing changes.
     */
    public final void setFocusNeighbors(View view, View left, View right, View up, View down) {
        if (view != null && left != null && right != null && up != null && down != null) {
            view.setNextFocusLeftId(left.getId());
            view.setNextFocusRightId(right.getId());
            view.setNextFocusUpId(up.getId());
            view.setNextFocusDownId(down.getId());
            // A view holds only one key listener, so this replaces any listener set before,
            // including the one each carousel card gets in buildHomeLayout.
            view.setOnKeyListener(new FocusKeyListener(this, left, right, up, down));
        }
    }

    /**
     * Starts a new home load. The request number goes up so older results are ignored, and the
     * previous task is interrupted. The screen is cleared if the scope key changed, and a recent
     * snapshot may be shown at once when nothing is featured yet. Finally, buildHomeLists is
     * submitted with the current store lists.
     */
    public final void refresh() {
        ListScope scope = currentScope();
        int id = ++this.requestCount;
        Future task = this.homeLoadTask;
        if (task != null) {
            task.cancel(true);
        }
        // Clearing happens only on a real scope change. On the very first call currentFilter is
        // null, so nothing is cleared.
        if (this.currentFilter != null && !this.lastScope.equals(scope.key)) {
            this.detailsCache.clear();
            this.seenKeys.clear();
            this.featureItems.clear();
            this.recentItems.clear();
            ArrayList<GameSlot> rows = this.rows;
            int size = rows.size();
            for (int i = 0; i < size; i++) {
                rows.get(i).setItems(Collections.EMPTY_LIST);
            }
            Glide.with(this.activity).clear(this.bannerImage);
            this.bannerImage.setImageDrawable(null);
            hideActionButtons();
            this.bannerTitle.setText("Seu próximo favorito");
            this.bannerPlot.setText("Carregando os destaques do seu catálogo…");
            this.bannerGenre.setText("");
            this.hiddenRow.removeAllViews();
        }
        this.lastScope = scope.key;
        this.currentFilter = scope;
        // Snapshots are read only when nothing is featured yet and an account is set, so rows
        // already on screen are not overwritten by stored ones.
        if (this.featureItems.isEmpty() && !this.store.accountId.isEmpty()) {
            JSONObject startupSnapshot = null;
            String raw = this.store.prefs.getString("home_startup_snapshot_v1", "");
            long now = System.currentTimeMillis();
            // The saved snapshot is used only when it belongs to this scope, is at most a day old and passes the current filters.
            if (raw != null && !raw.isEmpty() && raw.length() <= 262144) {
                try {
                    JSONObject candidate = new JSONObject(raw);
                    long age = now - candidate.getLong("saved");
                    // Age is in milliseconds, and 86400000 ms is 24 hours. A negative age, such as
                    // after the clock was moved back, rejects the snapshot.
                    if (candidate.getInt("version") == 1 && scope.key.equals(candidate.getString("scope")) && age >= 0 && age <= 86400000) {
                        JSONObject home = candidate.getJSONObject("home");
                        boolean fresh = true;
                        for (String section : new String[]{"features", "recent", "series", "kids"}) {
                            JSONArray array = home.getJSONArray(section);
                            // The section limits match what buildHomeLists can produce: 6
                            // featured, 40 recent, 20 series and 20 kids.
                            int limit = section.equals("features") ? 6 : (!section.equals("recent") ? 20 : 40);
                            if (array.length() > limit) {
                                fresh = false;
                                break;
                            }
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject wrapper = array.getJSONObject(index);
                                JSONObject item = wrapper.getJSONObject("item");
                                String kind = wrapper.getString("kind");
                                // Series are identified by series_id and other kinds by stream_id,
                                // each falling back to id. An item with no id, or one the current
                                // filters reject, makes the whole snapshot unusable.
                                String idField = kind.equals("series") ? "series_id" : "stream_id";
                                String itemId = item.optString(idField, item.optString("id"));
                                String title = item.optString("name", item.optString("title"));
                                if (itemId.isEmpty() || !scope.accepts(kind, title, TagExtractor.tagsOf(item))) {
                                    fresh = false;
                                    break;
                                }
                            }
                            if (!fresh) {
                                break;
                            }
                        }
                        // A details object with more than 6 entries also rejects the snapshot.
                        if (fresh && home.getJSONObject("details").length() <= 6) {
                            startupSnapshot = home;
                        }
                    }
                } catch (JSONException invalidSnapshot) {
                }
            }
            if (startupSnapshot != null) {
                try {
                    JSONObject details = startupSnapshot.getJSONObject("details");
                    for (Iterator<String> keys = details.keys(); keys.hasNext(); ) {
                        String idKey = keys.next();
                        JSONObject detail = details.optJSONObject(idKey);
                        if (detail != null) {
                            this.detailsCache.put(idKey, detail);
                        }
                    }
                    setHomeData(parseItems(startupSnapshot.getJSONArray("features")), parseItems(startupSnapshot.getJSONArray("recent")), parseItems(startupSnapshot.getJSONArray("series")), parseItems(startupSnapshot.getJSONArray("kids")));
                } catch (JSONException corruptSnapshot) {
                    this.detailsCache.clear();
                }
            }
        }
        List empty = Collections.EMPTY_LIST;
        // These references go to the task, so applyHomeLists can detect a later replacement of the
        // store lists by reference.
        List movies = this.store.itemsByType.getOrDefault("movie", empty);
        List series = this.store.itemsByType.getOrDefault("series", empty);
        this.homeLoadTask = this.store.executor.submit(() -> buildHomeLists(this, movies, series, scope, id));
    }

    /**
     * Submits the periodic refresh task when none is running and at least 60000 ms have passed
     * since lastRefresh. updateClock calls this each time it runs.
     */
    public final void scheduleRefresh() {
        if ((this.refreshTask == null || this.refreshTask.isDone()) && System.currentTimeMillis() - this.lastRefresh >= 60000L) {
            this.refreshTask = this.store.executor.submit(new ScreenAction(this, 20));
        }
    }

    /**
     * Repositions a view that was already added with FrameLayout.LayoutParams; the cast throws for
     * other kinds of layout params. Unlike addPositioned, the height is not clamped to 1 px.
     */
    public final void layoutView(View view, float x, float y, float w, float h) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = scaledWidth(w);
        params.height = Math.round(heightScale() * h);
        params.leftMargin = Math.round((this.activity.getResources().getDisplayMetrics().widthPixels / 1672.0f) * x);
        params.topMargin = Math.round(heightScale() * y);
        view.setLayoutParams(params);
    }

    /**
     * Moves the carousel by step cards with wraparound: from card 7, +1 gives card 0, and from
     * card 0, -1 gives card 7. The cards must be built, since floorMod by a size of zero throws.
     * Rotation runs only when the index changes, so a step of 8 only refocuses the same card.
     */
    public final void moveFocus(int step) {
        int target = this.focusIndex + step;
        ArrayList<View> cards = this.cardsRow;
        int size = cards.size();
        int index = Math.floorMod(target, size);
        cards.get(index).requestFocus();
        if (this.focusIndex != index) {
            rotateCarousel(index);
        }
    }

    /**
     * Builds a nav entry with a 25-unit icon and, only for non-empty text, a 20-unit label 12
     * units to its right. focused only makes the label bold.
     */
    public final LinearLayout createNavRow(String icon, String text, String tag, boolean focused, Runnable action) {
        MainActivity mainActivity = this.activity;
        LinearLayout row = new LinearLayout(mainActivity);
        row.setGravity(Gravity.CENTER);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ViewUtils.roundClip(row, scaled(30.0f));
        row.setTag(tag);
        row.setContentDescription(text);
        row.setOnClickListener(new RunnableClickListener(action, 0));
        row.addView(createIcon(25, icon), new LinearLayout.LayoutParams(scaled(25.0f), scaled(25.0f)));
        TextView label = createTextView(text, 20.0f, -328449);
        label.setSingleLine(true);
        label.setTypeface(null, focused ? Typeface.BOLD : Typeface.NORMAL);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        labelLp.leftMargin = text.isEmpty() ? 0 : scaled(12.0f);
        if (!text.isEmpty()) {
            row.addView(label, labelLp);
        }
        return row;
    }

    /**
     * Collects the visible, non-blank movie and series categories whose normalized name matches
     * pattern, a regex fragment placed inside .*(?:pattern).*, such as "novela|dorama". No match
     * shows a message, one match is chosen directly, and several matches open a picker labelled
     * "Filmes · name" or "Séries · name".
     */
    public final void showCategoryPicker(String title, String pattern) {
        ArrayList categories = new ArrayList<>();
        ArrayList types = new ArrayList<>();
        CatalogClient api = this.store;
        SharedPreferences prefs = api.prefs;
        Set empty = Collections.EMPTY_SET;
        Set hiddenMovies = prefs.getStringSet("hidden_movie", empty);
        Set hiddenSeries = api.prefs.getStringSet("hidden_series", empty);
        String[] kinds = {"movie", "series"};
        for (int k = 0; k < 2; k++) {
            String type = kinds[k];
            for (CategoryEntry category : (List<CategoryEntry>) api.categoriesByType.getOrDefault(type, Collections.EMPTY_LIST)) {
                // types is kept parallel to categories, so each choice knows its kind.
                if (!TextUtil.isBlank(category.name) && !(type.equals("movie") ? hiddenMovies : hiddenSeries).contains(category.id)
                        && TextUtil.normalize(category.name).matches(".*(?:" + pattern + ").*")) {
                    categories.add(category);
                    types.add(type);
                }
            }
        }
        if (categories.isEmpty()) {
            String message = "Não há categoria de " + title + " disponível no servidor.";
            this.activity.showMessage(message);
            return;
        }
        CategoryChoice choice = new CategoryChoice(this, types, categories, 0);
        if (categories.size() == 1) {
            choice.accept(0);
            return;
        }
        int size = categories.size();
        String[] options = new String[size];
        for (int i = 0; i < size; i++) {
            options[i] = new StringBuilder()
                    .append(((String) types.get(i)).equals("movie") ? "Filmes · " : "Séries · ")
                    .append(((CategoryEntry) categories.get(i)).name).toString();
        }
        ChoiceListener listener = new ChoiceListener(choice, 0);
        OptionPicker.show(this.activity, title, options, "layers", 0, listener);
    }

    /**
     * Adds child at design position x, y with size w by h. x and w use the width ratio, y and h
     * use the height ratio, and both sizes are at least 1 px. For example, on a 1280 px wide
     * screen, x = 647 gives a left margin of round(0.7656 × 647) = 495.
     */
    public final void addPositioned(FrameLayout parent, View child, float x, float y, float w, float h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledWidth(w), Math.max(1, Math.round(heightScale() * h)));
        params.leftMargin = Math.round((this.activity.getResources().getDisplayMetrics().widthPixels / 1672.0f) * x);
        params.topMargin = Math.round(heightScale() * y);
        parent.addView(child, params);
    }

    /**
     * Uniform scaling with a floor of 1 px, so a tiny value such as 0.4 at scale 1 still gives 1.
     */
    public final int scaled(float value) {
        return Math.max(1, Math.round(computeScale() * value));
    }

    /**
     * Clips the view to the outline produced by RoundOutlineProvider for this radius.
     */
    public final void roundCorners(View view, int radius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundOutlineProvider(this, radius));
    }
}

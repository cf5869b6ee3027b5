/*
 * Builds and drives a TV sports screen: buildUi lays out the header, featured game, filter
 * buttons, status row and two horizontal lists, then submits the first background fetch. applyData
 * takes a pair of fetch results, merges their games by id, records the fetch time and calls
 * execute. execute reads games, selectedFilter and selectedLeague and publishes a filtered, sorted
 * list, a featured game and one entry per league to the views. Changing the filter or league and
 * calling execute again redraws them. showChannelOptions opens a dialog of one game's channels,
 * matched against the live catalog through the ChannelIndex that updateSnapshot rebuilds when the
 * catalog list changes.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public final class SportsScreen {
    public Dialog channelOverlay;
    public Dialog infoOverlay;
    public boolean optionsOpen;
    public View focusView;
    /**
     * Holds the view that had focus just before showChannelOptions built its dialog;
     * getCurrentFocus can return null when nothing is focused.
     */
    public View headerView;
    public LinearLayout channelOptions;
    public LabelView emptyMessage;
    /**
     * Makes requestRefresh return early while set; it is set there and is not cleared anywhere in
     * this class.
     */
    public boolean loading;
    /**
     * Incremented before each submitted fetch, by both buildUi and requestRefresh, so every task
     * receives a new number.
     */
    public int requestCounter;
    public Future pendingFetch;
    /**
     * Shown as the update time in the status line; applyData sets it to the older of the two fetch
     * times, or to whichever one is nonzero.
     */
    public long eventTime;
    /**
     * Volatile because updateSnapshot replaces it as a whole while matchChannels reads it, so a
     * new index written on one thread is seen by readers on others.
     */
    public volatile ChannelIndex channelIndex;
    public RecyclerView gamesRecycler;
    public RecyclerView leaguesRecycler;
    public GamesAdapter gamesAdapter;
    public LeaguesAdapter leaguesAdapter;
    public FeaturedView featuredView;
    public LabelView statusText;
    public LabelView sectionTitle;
    public LabelView clockText;
    public Button refreshButton;
    public List<Game> games;
    /**
     * One of the filter keys tested in execute; it must match a filter button's tag suffix for
     * that button to show as selected.
     */
    public String selectedFilter;
    /**
     * Empty means no league restriction; any other value limits execute to games whose league
     * equals it exactly and replaces the section title.
     */
    public String selectedLeague;
    public boolean enabled;
    public final String todayKey;
    public final String tomorrowKey;
    public final ArrayList<View> filterButtons;
    public final ClockTicker refreshTicker;
    /**
     * Last result for today's games; fetchedAt 0 means never fetched, which makes requestRefresh
     * fetch regardless of age.
     */
    public FetchResult cacheToday;
    public FetchResult cacheScheduled;
    public String description;
    public final MainActivity activity;
    public final CatalogClient api;
    public final String baseUrl;
    public final ViewFactory viewFactory;
    public final Bitmap placeholderImage;

    /**
     * Starts with no games, the live filter and no league; both caches get fetchedAt 0 so the
     * first requestRefresh is not skipped as fresh. The catalog client and its base URL are read
     * from the activity, so activity.catalog must already be set.
     */
    public SportsScreen(MainActivity activity) {
        List list = Collections.EMPTY_LIST;
        games = list;
        selectedFilter = "live";
        selectedLeague = "";
        enabled = true;
        todayKey = "today";
        tomorrowKey = "tomorrow";
        filterButtons = new ArrayList<>();
        refreshTicker = new ClockTicker(this, 7);
        cacheToday = new FetchResult(list, 0L, 4);
        cacheScheduled = new FetchResult(list, 0L, 4);
        description = "";
        this.activity = activity;
        api = activity.catalog;
        baseUrl = api.baseUrl;
        viewFactory = new ViewFactory(activity);
        placeholderImage = BitmapLoader.load(R.drawable.sports_stadium);
    }

    /**
     * Recomputes everything shown from games, selectedFilter and selectedLeague: button selection,
     * the filtered and sorted list, the featured game, the leagues list, the section title and the
     * status line. Nothing happens while enabled is false.
     */
    public final void execute() {
        if (!this.enabled) return;
        for (final View button : this.filterButtons) {
            // The selected button is found by its tag, so tags set in buildUi must stay
            // 'sports-filter-' followed by the filter key.
            button.setSelected(button.getTag().equals("sports-filter-" + this.selectedFilter));
        }
        final List<Game> allGames = this.games;
        final String filter = this.selectedFilter;
        final String league = this.selectedLeague;
        final ArrayList gamesToShow = new ArrayList<>();
        for (Game game : allGames) {
            // Since && binds tighter than ||, a game is skipped when a chosen league differs or
            // when it fails the filter: live keeps status 1, upcoming status 2, results keeps
            // games with a score or status 3, finished status 3, and any other key keeps all.
            // Example: filter upcoming, league empty, statuses 1, 2 and 3 leave only the status 2
            // game.
            if (!league.isEmpty() && !league.equals(game.league) || (filter.equals("live") ? game.status != 1
                    : filter.equals("upcoming") ? game.status != 2
                    : filter.equals("results") ? !game.hasScore && game.status != 3
                    : filter.equals("finished") && game.status != 3)) {
                continue;
            }
            gamesToShow.add(game);
        }
        // Sorted ascending by the value GameSortKey(1) gives; the adapter receives this new list,
        // not a view of games.
        gamesToShow.sort(Comparator.comparingLong(new GameSortKey(1)));
        this.gamesAdapter.differ.submitList(gamesToShow, null);
        // The featured game is picked from allGames, not gamesToShow, so it can fall outside the
        // active filter and league; it is null only when games is empty.
        final long featuredNow = System.currentTimeMillis();
        // The game closest to now is featured; ties fall back to the secondary sort key.
        final Game featured = allGames.stream()
                .min(Comparator.comparingInt(new FeaturedRank(featuredNow)).thenComparingLong(
                        new GameSortKey(2))).orElse(null);
        final FeaturedView featuredView = this.featuredView;
        if (featured != null) {
            featuredView.bind(featured);
            this.featuredView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space so the rows below do not move.
            featuredView.setVisibility(View.INVISIBLE);
        }
        // One entry per league, keeping the first game seen for each.
        final LinkedHashMap leaguesRaw = new LinkedHashMap<>();
        // LinkedHashMap keeps leagues in the order their first game appears in games, and the
        // leagues list is shown in that order.
        for (Game raw : this.games) {
            leaguesRaw.putIfAbsent(raw.league, raw);
        }
        final DiffListAdapter leaguesAdapter = this.leaguesAdapter;
        leaguesAdapter.differ.submitList(new ArrayList<>(leaguesRaw.values()), null);
        String sectionLabel;
        // Only live, upcoming and finished have their own titles; results, leagues and any other
        // key get the all-leagues title.
        if (this.selectedFilter.equals("live")) {
            sectionLabel = "AO VIVO";
        } else if (this.selectedFilter.equals("upcoming")) {
            sectionLabel = "PRÓXIMOS JOGOS";
        } else if (this.selectedFilter.equals("finished")) {
            sectionLabel = "ENCERRADOS";
        } else {
            sectionLabel = "TODOS OS CAMPEONATOS";
        }
        // A chosen league overrides the filter title with its name in upper case; Locale.ROOT
        // makes the case change independent of the device language.
        if (!this.selectedLeague.isEmpty()) sectionLabel = this.selectedLeague.toUpperCase(Locale.ROOT);
        this.sectionTitle.setText(sectionLabel);
        // Example: three games with eventTime at 14:05 give '3 jogos · atualizado 14:05'; the time
        // is formatted in the device's default time zone.
        String statusLine = gamesToShow.isEmpty() ? "Nenhum jogo neste filtro." : gamesToShow.size() + " jogos \u00b7 atualizado " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(this.eventTime));
        this.statusText.setText(statusLine);
        // A non-empty description, such as the error text passed to applyData, overwrites the
        // status line just set.
        if (!this.description.isEmpty()) this.statusText.setText(this.description);
    }

    /**
     * Returns catalog channels for a channel name shown in a game: candidates come from the index
     * bucket for the name's lookup key, duplicates by id are dropped keeping the first, and the
     * rest are ordered by ChannelMatchRank for the name's base and variant. Without an index the
     * list starts empty.
     */
    public final ArrayList matchChannels(final String channelName) {
        ArrayList channels;
        if (this.channelIndex == null) {
            channels = new ArrayList<>();
        } else {
            // The volatile field is copied into a local so the whole lookup uses one index even if
            // updateSnapshot swaps it meanwhile.
            final ChannelIndex index = this.channelIndex;
            String baseName = SportsParser.baseNameOf(channelName);
            String variant = SportsParser.variantOf(channelName);
            channels = new ArrayList<>();
            HashSet seen = new HashSet<>();
            for (CatalogItem channel : (List<CatalogItem>) index.byKey.getOrDefault(
                    SportsParser.lookupKey(channelName), Collections.EMPTY_LIST)) {
                if (seen.add(channel.id)) {
                    channels.add(channel);
                }
            }
            channels.sort(Comparator.comparingInt(new ChannelMatchRank(baseName, variant)));
        }
        CatalogClient api = this.api;
        // Runs in both branches after sorting; removeIf keeps the order of the channels that
        // remain.
        channels.removeIf(new ChannelExclusion(api, 1));
        return channels;
    }

    /**
     * Wraps a layout in a borderless, centered dialog of the given pixel width whose height fits
     * the content; the caller must still show it.
     */
    public final Dialog setupDialogLayout(final LinearLayout layout, final int width) {
        Dialog dialog = new Dialog(this.activity);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background, such as the rounded
        // one from showChannelOptions, define the visible shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // dimAmount 0.74 sets how dark the screen behind becomes.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.74F;
        window.setAttributes(params);
        // Touches outside the window leave the dialog open; cancelling with the back key is not
        // changed here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Loads a remote image into a view, scaled to fit without cropping and with no fade;
     * DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk.
     */
    public final void loadImage(final String url, final ImageView view) {
        Glide.with(this.activity).load(url).fitCenter()
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Builds and shows a dialog with one clickable row per channel of the game and moves focus
     * into it; before building, it records the focused view and sets optionsOpen.
     */
    public final void showChannelOptions(final Game game) {
        final MainActivity activity = this.activity;
        this.headerView = activity.getCurrentFocus();
        this.optionsOpen = true;
        final LinearLayout content = activity.column();
        final ViewFactory viewFactory = this.viewFactory;
        content.setPadding(viewFactory.dp(26), viewFactory.dp(22), viewFactory.dp(26), viewFactory.dp(18));
        content.setBackground(new RoundedBackground(true, viewFactory.dp(18), false));
        String titleText = game.homeTeam + " x " + game.awayTeam;
        TextView title = viewFactory.createText(titleText, 23, -328449);
        title.setGravity(Gravity.CENTER);
        title.setMaxLines(2);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(title, titleParams);
        String subtitle = game.league + "\n" + game.timeLabel();
        TextView leagueText = viewFactory.createText(subtitle, 15, -4404250);
        leagueText.setMaxLines(2);
        leagueText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams leagueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(51));
        leagueParams.topMargin = viewFactory.dp(10);
        content.addView(leagueText, leagueParams);
        TextView label = viewFactory.createText("ESCOLHA ONDE ASSISTIR", 16, Ui.accentColor);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(40));
        content.addView(label, labelParams);
        ScrollView scroll = new ScrollView(activity);
        this.channelOptions = activity.column();
        this.channelOptions.setTag("sports-channel-options");
        scroll.addView(this.channelOptions);
        List channels = game.channels;
        // The list shows one to four rows: each row is 48dp plus 3dp margins above and below, 54dp
        // in all. Example: zero channels give 54dp, two give 108dp, seven are capped at 216dp and
        // scroll.
        int maxChannels = Math.min(4, Math.max(1, channels.size()));
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(maxChannels * 54));
        content.addView(scroll, scrollParams);
        View firstChannelRow = null;
        // The null check in the loop comes first, so matchChannels runs for each row only until
        // one row has matched.
        for (ChannelOption channel : (List<ChannelOption>) channels) {
            LinearLayout row = activity.row();
            ViewFactory.applyBackground(viewFactory.dp(10), row, true);
            row.setPadding(viewFactory.dp(12), 0, viewFactory.dp(12), 0);
            String channelName = channel.name;
            row.setTag(channelName);
            final ImageView logo = new ImageView(activity);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(logo, new LinearLayout.LayoutParams(viewFactory.dp(54), viewFactory.dp(34)));
            this.loadImage(channel.logoUrl, logo);
            TextView nameLabel = viewFactory.createText(channelName, 17, -328449);
            nameLabel.setPadding(viewFactory.dp(14), 0, 0, 0);
            row.addView(nameLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
            row.setContentDescription(channelName);
            // Each row's click action receives this screen and that row's own channel option.
            row.setOnClickListener(new ClickAction(this, channel, 10));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(48));
            rowParams.setMargins(0, viewFactory.dp(3), 0, viewFactory.dp(3));
            this.channelOptions.addView(row, rowParams);
            // Focus starts on the first channel that currently has a live stream.
            if (firstChannelRow == null && !this.matchChannels(channelName).isEmpty()) {
                firstChannelRow = row;
            }
        }
        // The message view is added even with empty text, so the dialog keeps the same layout
        // whether or not channels exist.
        String emptyMsg = channels.isEmpty() ? "Nenhum canal informado para este jogo." : "";
        this.emptyMessage = viewFactory.createText(emptyMsg, 14, -4404250);
        this.emptyMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(32));
        content.addView(this.emptyMessage, emptyParams);
        View cancel = viewFactory.createButton("Cancelar", null, new SportsAction(this, 1));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(42));
        content.addView(cancel, cancelParams);
        // The dismiss listener is attached before show, so any later dismissal reaches it.
        this.channelOverlay = this.setupDialogLayout(content, viewFactory.dp(570));
        this.channelOverlay.setOnDismissListener(new SportsDismissListener(this, 0));
        // show comes before the focus request below, so the rows are already in a showing window
        // when focus moves.
        this.channelOverlay.show();
        // Fallback order: first matched row, else the first row, else the Cancel button, the only
        // choice left when the game lists no channels.
        View focusTarget = firstChannelRow;
        if (focusTarget == null) {
            if (this.channelOptions.getChildCount() > 0) focusTarget = this.channelOptions.getChildAt(0);
            else focusTarget = cancel;
        }
        focusTarget.requestFocus();
    }

    /**
     * Rebuilds the index from the catalog's live items only when that list is a different object
     * from the one the index holds; a new list with equal contents still triggers a rebuild, while
     * a list changed in place does not.
     */
    public final void updateSnapshot() {
        List channels = this.api.itemsByType.getOrDefault("live", Collections.EMPTY_LIST);
        if (this.channelIndex != null && this.channelIndex.channels == channels) return;
        this.channelIndex = new ChannelIndex(channels);
    }

    /**
     * Stores both results as the new caches, merges their games into games and redraws through
     * execute. errorSuffix becomes description, so a non-empty value replaces the status line and
     * switches the refresh button label to the retry text.
     */
    public final void applyData(final FetchResult today, final FetchResult scheduled, final String errorSuffix) {
        this.cacheToday = today;
        this.cacheScheduled = scheduled;
        List<Game> todayGames = today.items;
        List<Game> scheduledGames = scheduled.items;
        long scheduledTime = scheduled.fetchedAt;
        // Today's entries replace scheduled ones with the same id.
        LinkedHashMap merged = new LinkedHashMap<>();
        // Scheduled games go in first, so LinkedHashMap keeps their position when today's game
        // with the same id replaces them; games only in today's list are appended at the end.
        for (Game game : scheduledGames) {
            merged.put(game.id, game);
        }
        for (Game game : todayGames) {
            merged.put(game.id, game);
        }
        // Stored as an unmodifiable copy, so later changes to the fetched lists do not reach
        // execute's input.
        this.games = Collections.unmodifiableList(new ArrayList<>(merged.values()));
        long todayTime = today.fetchedAt;
        // Both nonzero gives the older fetch time, otherwise the nonzero one or 0. Example: today
        // 5000 and scheduled 3000 give 3000; today 5000 and scheduled 0 give 5000.
        this.eventTime = todayTime != 0L && scheduledTime != 0L ? Math.min(todayTime, scheduledTime) : Math.max(todayTime, scheduledTime);
        this.description = errorSuffix;
        this.refreshButton.setText(errorSuffix.isEmpty() ? "Atualizar" : "Tentar novamente");
        this.execute();
    }

    /**
     * Starts a background fetch of both game lists unless the screen is disabled or loading is
     * set. Without force, it also returns when both caches have been fetched and the older fetch
     * is under 29 seconds old.
     */
    public final void requestRefresh(final boolean force) {
        if (!this.enabled || this.loading) return;
        // Example: fetches 10 s and 40 s ago give an age of 40000 ms, over the limit, so a fetch
        // starts; 10 s and 20 s ago give 20000 ms and nothing happens. A fetchedAt of 0 in either
        // cache always lets it through.
        if (!force && this.cacheToday.fetchedAt > 0L && this.cacheScheduled.fetchedAt > 0L && System.currentTimeMillis() - Math.min(this.cacheToday.fetchedAt, this.cacheScheduled.fetchedAt) < 29000L) return;
        this.loading = true;
        this.statusText.setText("Atualizando...");
        final int requestId = ++this.requestCounter;
        // The task receives the current caches and the new id; its Future replaces whatever
        // pendingFetch held.
        this.pendingFetch = this.api.executor.submit(new FetchTask(this, this.cacheToday, this.cacheScheduled, requestId));
    }

    /**
     * Creates the whole screen in the activity's content layout: header stage, featured view,
     * filter row with refresh button, status row, then the games and leagues lists. It ends by
     * submitting the first fetch, scheduling refreshTicker and focusing the first filter button.
     */
    public final void buildUi() {
        final MainActivity activity = this.activity;
        activity.showScreen("sports", true);
        activity.onBackAction = new SportsAction(this, 0);
        activity.onMenuAction = new SportsAction(this, 3);
        final ViewFactory viewFactory = this.viewFactory;
        activity.contentLayout.setPadding(viewFactory.dp(28), viewFactory.dp(14), viewFactory.dp(28), viewFactory.dp(15));
        final FrameLayout stage = new FrameLayout(activity);
        // Screen width minus 56dp, the 28dp left and right padding just set on the content layout,
        // so the stage spans the padded width.
        int stageWidth = activity.getResources().getDisplayMetrics().widthPixels - viewFactory.dp(56);
        int stageHeight = viewFactory.dp(88);
        final StickerView backdrop = new StickerView(activity);
        MainActivity.placeView(stage, backdrop, 0.0F, 0.0F, 0.2F, 0.83F, stageWidth, stageHeight);
        final LinearLayout headerText = activity.column();
        headerText.setGravity(Gravity.CENTER);
        final TextView title = viewFactory.createText("ÁREA DE ESPORTES", 32, Ui.accentColor);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        final SpannableString titleSpannable = new SpannableString("ÁREA DE ESPORTES");
        // "ÁREA DE" gets the light color, the rest keeps the accent.
        titleSpannable.setSpan(new ForegroundColorSpan(-328449), 0, 7, 0);
        title.setText(titleSpannable);
        headerText.addView(title);
        final TextView subtitle = viewFactory.createText("AO VIVO, PRÓXIMOS JOGOS E RESULTADOS", 12, -328449);
        subtitle.setLetterSpacing(0.18F);
        subtitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(25));
        headerText.addView(subtitle, subtitleParams);
        MainActivity.placeView(stage, headerText, 0.27F, 0.03F, 0.46F, 0.88F, stageWidth, stageHeight);
        final ViewGroup navRow = activity.row();
        // menuIcons, menuLabels and navActions are index-aligned; all three must stay at 4 entries
        // for the loop.
        final int[] menuIcons = {0, 2, 3, 4};
        final String[] menuLabels = {"Home", "Busca", "Configurações", "Perfil"};
        final Runnable[] navActions = {new SportsAction(this, 5), new MainAction(activity, 8), new MainAction(activity, 9), new MainAction(activity, 7)};
        for (int i = 0; i < 4; ++i) {
            View navButton = new NavButton(activity, menuIcons[i], menuLabels[i]);
            navButton.setOnClickListener(new RunnableClickListener(navActions[i], 2));
            navRow.addView(navButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        }
        MainActivity.placeView(stage, navRow, 0.735F, 0.15F, 0.18F, 0.58F, stageWidth, stageHeight);
        this.clockText = viewFactory.createText("", 14, -328449);
        this.clockText.setMaxLines(2);
        this.clockText.setGravity(Gravity.CENTER);
        MainActivity.placeView(stage, this.clockText, 0.922F, 0.13F, 0.078F, 0.67F, stageWidth, stageHeight);
        // Fills the clock right away; clockText is created only on the lines above, which is why
        // updateClock checks for null.
        this.updateClock();
        activity.contentLayout.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stageHeight));
        this.featuredView = new FeaturedView(this, true);
        this.featuredView.setSelected(true);
        this.featuredView.setTag("sports-featured");
        // Zero height with weight 1 gives the featured view all vertical space left over by the
        // fixed-height rows.
        activity.contentLayout.addView(this.featuredView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        final LinearLayout filterRow = activity.row();
        filterRow.setGravity(Gravity.CENTER);
        String[] labels = {"Ao Vivo", "Próximos", "Encerrados", "Campeonatos"};
        // The leagues key has no branch in execute's filter, so it shows every game of the chosen
        // league, or all games when none is chosen.
        String[] filters = new String[]{"live", "upcoming", "finished", "leagues"};
        String[] icons = new String[]{"live", "category", "clock", "cup"};
        for (int i = 0; i < 4; ++i) {
            String filter = filters[i];
            View button = viewFactory.createButton(labels[i], icons[i], new ValueAction(this, filter, 23));
            ViewFactory.applyBackground(viewFactory.dp(24), button, true);
            button.setTag("sports-filter-" + filter);
            button.setSelected(filter.equals(this.selectedFilter));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
            buttonParams.setMargins(viewFactory.dp(5), 0, viewFactory.dp(5), 0);
            filterRow.addView(button, buttonParams);
            this.filterButtons.add(button);
        }
        // applyData later switches this label between Atualizar and Tentar novamente depending on
        // errorSuffix.
        this.refreshButton = viewFactory.createButton("Atualizar", "refresh", new SportsAction(this, 4));
        this.refreshButton.setTag("sports-refresh");
        ViewFactory.applyBackground(viewFactory.dp(24), this.refreshButton, true);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        refreshParams.setMargins(viewFactory.dp(5), 0, viewFactory.dp(5), 0);
        filterRow.addView(this.refreshButton, refreshParams);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(43));
        rowParams.topMargin = viewFactory.dp(12);
        activity.contentLayout.addView(filterRow, rowParams);
        ViewGroup liveRow = activity.row();
        this.sectionTitle = viewFactory.createText("AO VIVO", 13, -328449);
        this.sectionTitle.setLetterSpacing(0.18F);
        liveRow.addView(this.sectionTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        this.statusText = viewFactory.createText("Carregando jogos...", 11, -4404250);
        liveRow.addView(this.statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(34));
        activity.contentLayout.addView(liveRow, liveParams);
        this.gamesRecycler = new RecyclerView(activity);
        this.gamesRecycler.setTag("sports-games");
        this.gamesRecycler.setId(View.generateViewId());
        this.gamesRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // With no item animator, updates sent through submitList redraw without change animations.
        this.gamesRecycler.setItemAnimator(null);
        this.gamesAdapter = new GamesAdapter(this);
        this.gamesRecycler.setAdapter(this.gamesAdapter);
        activity.contentLayout.addView(this.gamesRecycler, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(158)));
        final TextView leaguesTitle = viewFactory.createText("CAMPEONATOS EM DESTAQUE", 13, -328449);
        leaguesTitle.setLetterSpacing(0.18F);
        LinearLayout.LayoutParams leaguesTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(31));
        activity.contentLayout.addView(leaguesTitle, leaguesTitleParams);
        this.leaguesRecycler = new RecyclerView(activity);
        this.leaguesRecycler.setTag("sports-leagues");
        this.leaguesRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.leaguesRecycler.setItemAnimator(null);
        this.leaguesAdapter = new LeaguesAdapter(this);
        this.leaguesRecycler.setAdapter(this.leaguesAdapter);
        LinearLayout.LayoutParams leaguesListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(79));
        activity.contentLayout.addView(this.leaguesRecycler, leaguesListParams);
        // Hidden until execute finds a featured game; INVISIBLE keeps its space, so the rows below
        // stay put when data arrives.
        this.featuredView.setVisibility(View.INVISIBLE);
        // The initial load uses the same counter as requestRefresh, and its Future also goes into
        // pendingFetch.
        int requestId = ++this.requestCounter;
        this.pendingFetch = this.api.executor.submit(new IndexedTask(requestId, 6, this));
        // refreshTicker is first posted 30 seconds after the screen is built.
        activity.mainHandler.postDelayed(this.refreshTicker, 30000L);
        // Index 0 is the Ao Vivo button, matching the initial live filter.
        this.filterButtons.get(0).requestFocus();
    }

    /**
     * Writes the time and an abbreviated pt-BR weekday and date on two lines; it returns early
     * until buildUi has created clockText.
     */
    public final void updateClock() {
        if (this.clockText == null) return;
        Date currentDate = new Date();
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(currentDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM", new Locale("pt", "BR"));
        // Any dots in the abbreviated names are removed.
        String dateStr = dateFormat.format(currentDate).replace(".", "");
        this.clockText.setText(time + "\n" + dateStr);
    }

    /**
     * Returns an empty result with fetchedAt 0 for any day, which requestRefresh treats as not yet
     * fetched; day is not used.
     */
    public final FetchResult emptyCache(final String day) {
        return new FetchResult(Collections.emptyList(), 0L, 4);
    }

    /**
     * Fetches one day's games from sports.php with the day as query parameter, serializes the data
     * array back to a string and parses it with the fetch time; the second parameter is unused.
     * getJSONArray throws JSONException when data is missing or not an array.
     */
    public final FetchResult fetchGames(final String day, final String ignored) throws JSONException {
        String endpoint = "sports.php?day=" + day;
        JSONObject json = this.api.fetchJson(endpoint);
        String responseString = json.getJSONArray("data").toString();
        // Taken after the response arrives, so fetchedAt marks when the request finished, not when
        // it started.
        long fetchTime = System.currentTimeMillis();
        List games = SportsParser.parseGames(responseString, fetchTime);
        return new FetchResult(games, fetchTime, 4);
    }
}

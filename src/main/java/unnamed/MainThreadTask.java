/*
 * Runs one of two pieces of work on the main thread, chosen by the constructor used: type 0
 * rebuilds the row of today's game cards on a GameListScreen, and type 1 posts a timed event for a
 * player controller. For type 0 the row is rebuilt only while the screen is visible. It shows at
 * most four games and keeps keyboard focus on the same card position after the rebuild. The type 1
 * path posts event 26 through the controller's EventBus. It also notifies the controller's
 * listeners when the payload is the item currently in use.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MainThreadTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;
    public final long timestamp;

    /**
     * Type 0: payload is the list of Game objects and timestamp becomes the screen's lastRefresh.
     */
    public MainThreadTask(GameListScreen target, long timestamp, ArrayList payload) {
        this.type = 0;
        this.target = target;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    /**
     * Type 1: payload is compared by identity with the controller's current item in run.
     */
    public MainThreadTask(TaskHolder taskHolder, Object payload, long timestamp) {
        this.type = 1;
        this.target = taskHolder;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                GameListScreen gameListScreen = (GameListScreen) target;
                ArrayList games = (ArrayList) payload;
                // A hidden screen is left untouched, and its lastRefresh is not updated either.
                if (gameListScreen.visible) {
                    int size = games.size();
                    gameListScreen.lastRefresh = timestamp;
                    MainActivity mainActivity = gameListScreen.activity;
                    // The label counts all games received, even though only the first four get
                    // cards.
                    gameListScreen.subLabelViews.get(6).setText(size + " JOGOS HOJE");
                    // Records which old card held focus before the views are removed; -1 means
                    // none of them did.
                    int focused = gameListScreen.highlightCards.indexOf(gameListScreen.gamesRow.findFocus());
                    gameListScreen.gamesRow.removeAllViews();
                    ArrayList<View> cards = gameListScreen.highlightCards;
                    cards.clear();
                    // At most four cards are built, so a list of 10 games yields 4 cards.
                    int min = Math.min(4, games.size());
                    gameListScreen.loadingGamesText.setText(games.isEmpty() ? "Nenhum jogo informado para hoje." : "");
                    gameListScreen.loadingGamesText.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
                    for (Game game : (List<Game>) games.subList(0, min)) {
                        FrameLayout card = new FrameLayout(mainActivity);
                        ViewUtils.roundClip(card, gameListScreen.scaled(10.0f));
                        card.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-416545214, -301596144}));
                        card.setForeground(new GradientOverlayDrawable(gameListScreen.scaled(10.0f), false, 0));
                        // cards.size() is read before this card is added, so tags run turbo-game-0
                        // to turbo-game-3 in display order.
                        card.setTag("turbo-game-" + cards.size());
                        StringBuilder sb = new StringBuilder();
                        sb.append(game.homeTeam).append(" x ").append(game.awayTeam).append(" · ").append(game.summary());
                        card.setContentDescription(sb.toString());
                        // Zero width with weight 1 makes the cards share the row width equally.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParams.rightMargin = gameListScreen.scaledWidth(12.0f);
                        gameListScreen.gamesRow.addView(card, layoutParams);
                        ImageView pitchView = new ImageView(mainActivity);
                        pitchView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GameListScreen.addFullSize(card, pitchView);
                        Glide.with(mainActivity).load("file:///android_asset/turbo/pitch.png").into(pitchView);
                        View overlayView = new View(mainActivity);
                        overlayView.setBackgroundColor(-2013263610);
                        GameListScreen.addFullSize(card, overlayView);
                        gameListScreen.roundCorners(card, 10);
                        ImageView leagueLogoView = new ImageView(mainActivity);
                        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
                        leagueLogoView.setScaleType(scaleType);
                        gameListScreen.addPositioned(card, leagueLogoView, 9.0f, 8.0f, 53.0f, 45.0f);
                        Glide.with(mainActivity.getApplicationContext()).load(game.leagueLogo).into(leagueLogoView);
                        String league = game.league;
                        // An empty league name gets a fixed placeholder instead of a blank label.
                        if (league.isEmpty()) {
                            league = "Campeonato não informado";
                        }
                        TextView leagueText = gameListScreen.createTextView(league, 11.0f, -1);
                        leagueText.setGravity(Gravity.CENTER);
                        leagueText.setMaxLines(3);
                        gameListScreen.addPositioned(card, leagueText, 5.0f, 54.0f, 72.0f, 43.0f);
                        ImageView homeLogoView = new ImageView(mainActivity);
                        ImageView awayLogoView = new ImageView(mainActivity);
                        homeLogoView.setScaleType(scaleType);
                        awayLogoView.setScaleType(scaleType);
                        gameListScreen.addPositioned(card, homeLogoView, 91.0f, 10.0f, 61.0f, 55.0f);
                        gameListScreen.addPositioned(card, awayLogoView, 278.0f, 10.0f, 61.0f, 55.0f);
                        Glide.with(mainActivity.getApplicationContext()).load(game.homeLogo).into(homeLogoView);
                        Glide.with(mainActivity.getApplicationContext()).load(game.awayLogo).into(awayLogoView);
                        String centerText;
                        // Games flagged showScore display the score; all others display their time
                        // text.
                        if (game.showScore) {
                            centerText = game.scoreText();
                        } else {
                            centerText = game.timeText;
                        }
                        TextView scoreView = gameListScreen.createTextView(centerText, 27.0f, -1);
                        scoreView.setGravity(Gravity.CENTER);
                        scoreView.setTypeface(null, Typeface.BOLD);
                        gameListScreen.addPositioned(card, scoreView, 155.0f, 20.0f, 119.0f, 36.0f);
                        TextView homeNameView = gameListScreen.createTextView(game.homeTeam.toUpperCase(Locale.ROOT), 13.0f, -1);
                        TextView awayNameView = gameListScreen.createTextView(game.awayTeam.toUpperCase(Locale.ROOT), 13.0f, -1);
                        homeNameView.setSingleLine(true);
                        awayNameView.setSingleLine(true);
                        homeNameView.setGravity(Gravity.CENTER);
                        awayNameView.setGravity(Gravity.CENTER);
                        gameListScreen.addPositioned(card, homeNameView, 79.0f, 71.0f, 112.0f, 25.0f);
                        gameListScreen.addPositioned(card, awayNameView, 242.0f, 71.0f, 143.0f, 25.0f);
                        // Status 1 and 3 have their own labels; every other status shows HOJE.
                        String statusText = game.status == 1 ? "AO VIVO" : game.status == 3 ? "ENCERRADO" : "HOJE";
                        TextView statusView = gameListScreen.createTextView(statusText, 13.0f, -10395);
                        statusView.setGravity(Gravity.CENTER);
                        gameListScreen.addPositioned(card, statusView, 154.0f, 63.0f, 118.0f, 25.0f);
                        card.setOnClickListener(new GameClickListener(gameListScreen, game, 12));
                        cards.add(card);
                    }
                    gameListScreen.linkCardFocus();
                    gameListScreen.linkFocus();
                    // A focused game card keeps the focus on its place when the row is rebuilt.
                    if (focused >= 0 && !cards.isEmpty()) {
                        // Clamps to the last card when the list shrank; for example, if card 3 had
                        // focus and only 2 cards remain, card 1 takes it.
                        cards.get(Math.min(focused, cards.size() - 1)).requestFocus();
                    }
                    for (int i = 0; i < cards.size(); i++) {
                        View view = cards.get(i);
                        // The first card uses itself as its previous neighbour and the last card
                        // uses itself as its next, so focus stops at the row ends.
                        gameListScreen.setFocusNeighbors(view, cards.get(Math.max(0, i - 1)), cards.get(Math.min(cards.size() - 1, i + 1)), gameListScreen.highlightsList, gameListScreen.rows.get(1).focusTarget);
                    }
                    return;
                }
                return;
            default:
                // Any type other than 0 takes this path, though only type 1 is set by the
                // constructors.
                ScreenState screenState = ((TaskHolder) target).screenState;
                PlayerController controller = screenState.controller;
                EventBus eventBus = controller.eventBus;
                EventBatch batch = eventBus.beginBatch();
                eventBus.post(batch, 26, new BatchedEvent(batch, payload, timestamp));
                // Reference equality: listeners hear about the event only when the payload is the
                // exact current item object.
                if (controller.currentItem == payload) {
                    controller.listeners.sendEvent(26, new ListenerEvent(13));
                }
                return;
        }
    }
}

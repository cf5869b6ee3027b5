/*
 * Click handler for a home-row game card: it creates a new SportsScreen, builds its views,
 * refreshes its snapshot and only then shows the channel choice for the stored game.
 */
package unnamed;

import android.view.View;

/**
 * A game card of the home row: opens the sports area with that game's channel choice.
 */
public final class GameClickListener implements View.OnClickListener {
    public final GameListScreen screen;
    public final Game game;

    public GameClickListener(GameListScreen screen, Game game, int kind) {
        this.screen = screen;
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        SportsScreen sports = new SportsScreen(screen.activity);
        sports.buildUi();
        sports.updateSnapshot();
        sports.showChannelOptions(game);
    }
}

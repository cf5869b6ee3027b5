/*
 * Builds and binds the sports screen's game cards on DiffListAdapter, which calls create for a new
 * card and bind to fill it from a Game. bind reads the four labels by child index, so it depends
 * on the order in which create adds them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/** Game cards: league, teams, score or time, and status; a click opens the game's channels. */
public final class GamesAdapter extends DiffListAdapter {
    public GamesAdapter(SportsScreen screen) {
        super(screen);
    }

    @Override
    View create() {
        ViewFactory f = screen.viewFactory;
        LinearLayout card = screen.activity.column();
        card.setPadding(f.dp(14), f.dp(8), f.dp(14), f.dp(8));
        ViewFactory.applyBackground(f.dp(12), card, true);
        // Children get width -1 (MATCH_PARENT) and height 0, so their weights alone split the
        // column's height.
        card.addView(f.createText("", 11, -4404250), -1, 0);
        card.addView(f.createText("", 16, -328449), -1, 0);
        card.addView(f.createText("", 20, Ui.accentColor), -1, 0);
        card.addView(f.createText("", 11, -328449), -1, 0);
        // Weights 1, 2, 1, 1: the teams line gets two fifths of the height and each other line
        // gets one fifth.
        for (int i = 0; i < 4; i++) {
            ((LinearLayout.LayoutParams) card.getChildAt(i).getLayoutParams()).weight = i == 1 ? 2 : 1;
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(f.dp(300), ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = f.dp(12);
        card.setLayoutParams(params);
        return card;
    }

    @Override
    void bind(View view, Game game) {
        LinearLayout card = (LinearLayout) view;
        ((LabelView) card.getChildAt(0)).setText(game.league);
        ((LabelView) card.getChildAt(1)).setText(game.homeTeam + " x " + game.awayTeam);
        ((LabelView) card.getChildAt(2)).setText(game.showScore ? game.scoreText() : game.timeText);
        ((LabelView) card.getChildAt(3)).setText(game.statusText() + " · " + game.timeLabel());
        // The tag names the card by its game id.
        card.setTag("sports-game-" + game.id);
        card.setContentDescription(game.homeTeam + " x " + game.awayTeam + " · " + game.summary());
        // The listener is set on every bind, so a recycled card opens the game it now shows.
        card.setOnClickListener(v -> screen.showChannelOptions(game));
    }
}

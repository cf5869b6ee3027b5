/*
 * Builds league chips for the sports screen on DiffListAdapter, one per game it is given. Binding
 * marks the chip of the screen's chosen league as selected, and a click stores a new choice.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

/** League chips (one game per league); a click shows only that league. */
public final class LeaguesAdapter extends DiffListAdapter {
    public LeaguesAdapter(SportsScreen screen) {
        super(screen);
    }

    @Override
    View create() {
        ViewFactory f = screen.viewFactory;
        LabelView chip = f.createText("", 14, -328449);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding(f.dp(18), 0, f.dp(18), 0);
        ViewFactory.applyBackground(f.dp(20), chip, true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, f.dp(8), f.dp(10), f.dp(8));
        chip.setLayoutParams(params);
        return chip;
    }

    @Override
    void bind(View view, Game game) {
        // The empty league shows a placeholder label, but the tag and the selection test use the
        // raw empty string.
        String league = game.league;
        ((LabelView) view).setText(league.isEmpty() ? "Campeonato não informado" : league);
        view.setTag("sports-league-" + league);
        view.setSelected(league.equals(screen.selectedLeague));
        view.setOnClickListener(v -> {
            // The league is stored before execute runs, so that call reads the new choice.
            screen.selectedLeague = league;
            screen.execute();
        });
    }
}

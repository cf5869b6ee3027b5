/*
 * Click listener for one streaming card: its index picks the card's name and query from the two
 * parallel arrays, and both go to showCategoryPicker.
 */
package unnamed;

import android.view.View;

/**
 * A streaming card: offers the categories matching its query.
 */
public final class StreamClickListener implements View.OnClickListener {
    public final int index;
    public final GameListScreen screen;
    public final String[] names;
    public final String[] queries;

    public StreamClickListener(int index, int kind, GameListScreen screen, String[] names, String[] queries) {
        this.index = index;
        this.screen = screen;
        this.names = names;
        this.queries = queries;
    }

    @Override
    public void onClick(View view) {
        // names and queries must both be longer than index, because their entries are read at the
        // same position.
        screen.showCategoryPicker(names[index], queries[index]);
    }
}

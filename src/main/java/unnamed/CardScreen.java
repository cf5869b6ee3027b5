/*
 * The grid screen listing catalog items. show builds a titled screen, attach adds the status line
 * and the six-column grid, and setItems swaps the adapter's list and updates the count line;
 * search fills the same grid from a background catalog search.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;

import java.util.List;

/**
 * The browse grid of catalog items; picking one opens it (ItemClickListener).
 */
public final class CardScreen {
    public final MainActivity activity;
    public final ViewFactory metrics;
    public final GridAdapter adapter;
    public final RecyclerView grid;
    public final LabelView status;

    public CardScreen(MainActivity activity) {
        this.activity = activity;
        this.metrics = new ViewFactory(activity);
        this.adapter = new GridAdapter(this);
        this.grid = new RecyclerView(activity);
        grid.setTag("browse-grid");
        // Six cards per row.
        grid.setLayoutManager(new GridLayoutManager(activity, 6));
        grid.setAdapter(adapter);
        // Created once and moved into each screen by attach.
        this.status = metrics.createText("", 16, 0xB3FFFFFF);
    }

    public void show(String title, List<CatalogItem> items) {
        activity.showScreen("grid", true);
        activity.contentLayout.addView(metrics.createText(title, 28, -1));
        attach(activity.contentLayout);
        setItems(items, "Nenhum título aqui ainda.");
        grid.post(new PostedAction(grid, 10));
    }

    /** Adds the status line and the grid, filling the rest of the column. */
    public void attach(LinearLayout parent) {
        parent.addView(status);
        parent.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public void setItems(List<CatalogItem> items, String emptyText) {
        // The adapter keeps the list it is given, and notifyDataSetChanged redraws every card.
        adapter.items = items;
        adapter.notifyDataSetChanged();
        // Empty lists show emptyText; otherwise 1 gives "1 título" and 12 gives "12 títulos".
        status.setText(items.isEmpty() ? emptyText : items.size() + (items.size() == 1 ? " título" : " títulos"));
    }

    /** Searches the catalog off the main thread and shows the matches. */
    public void search(String query) {
        if (TextUtil.isBlank(query)) {
            // A blank query clears the grid without starting a search.
            setItems(java.util.Collections.emptyList(), "Digite o nome de um filme, série ou canal.");
            return;
        }
        status.setText("Buscando…");
        // The result is only applied if no newer task or screen change has happened in the
        // meantime, as runTask's generations decide.
        activity.runTask(() -> activity.catalog.search(query),
                result -> setItems((List<CatalogItem>) result, "Nenhum resultado para \"" + query.trim() + "\"."));
    }
}

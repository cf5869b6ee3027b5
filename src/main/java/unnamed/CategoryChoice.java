package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the grid of the picked category's items; types and categories are parallel lists.
 */
public final class CategoryChoice {
    public final GameListScreen screen;
    public final List<String> types;
    public final List<CategoryEntry> categories;

    public CategoryChoice(GameListScreen screen, List<String> types, List<CategoryEntry> categories, int kind) {
        this.screen = screen;
        this.types = types;
        this.categories = categories;
    }

    public void accept(int index) {
        CategoryEntry category = categories.get(index);
        List<CatalogItem> matches = new ArrayList<>();
        for (CatalogItem item : screen.store.itemsByType.getOrDefault(types.get(index), new ArrayList<>())) {
            if (item.categoryIds.contains(category.id)) {
                matches.add(item);
            }
        }
        new CardScreen(screen.activity).show(category.name, matches);
    }
}

package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/** One kind's items with its category names. */
public final class CatalogIndex {
    public final List<CatalogItem> items;
    public final List<CategoryEntry> categories;
    private final HashMap<String, String> names = new HashMap<>();

    public CatalogIndex(List<CatalogItem> items, List<CategoryEntry> categories) {
        this.items = items;
        this.categories = categories;
        for (CategoryEntry category : categories) names.put(category.id, category.name);
    }

    public String categoryNames(CatalogItem item) {
        StringBuilder builder = new StringBuilder();
        for (String id : item.categoryIds) {
            String name = names.get(id);
            if (name != null) builder.append(name).append(' ');
        }
        return builder.toString().trim();
    }

    public boolean isKids(CatalogItem item) {
        return JsonFields.isKids(categoryNames(item), item.json);
    }

    /** The first visible category named like "anime", or null. */
    public CategoryEntry findAnimeCategory(Set<String> hidden) {
        for (CategoryEntry category : categories) {
            if (!hidden.contains(category.id) && TextUtil.normalize(category.name).contains("anime")) return category;
        }
        return null;
    }
}

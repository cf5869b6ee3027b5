/*
 * Maps a game or a catalog item to a long sort key, chosen by the kind fixed at construction.
 */
package unnamed;

import java.util.function.ToLongFunction;

/**
 * Kind 0: a catalog item's added time ("added", else "last_modified", in seconds; 0 when unknown).
 * Kind 3: a game's start.
 */
public final class LongKeyExtractor implements ToLongFunction<Object> {
    public final int kind;

    public LongKeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public long applyAsLong(Object value) {
        // Only kind 3 reads a game; every other kind casts the value to a catalog item.
        if (kind == 3) {
            return ((Game) value).start;
        }
        CatalogItem item = (CatalogItem) value;
        String added = GameListScreen.firstNonEmptyString(item.json, "added", "last_modified");
        try {
            // Surrounding spaces are trimmed first; a value that still is not a number, such as
            // "abc", yields 0, the same as unknown.
            return Long.parseLong(added.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

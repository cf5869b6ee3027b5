/*
 * Tests one catalog item against a genre. The normalized genre must occur in the normalized JSON
 * genre joined with the item's category names. The function's argument is ignored.
 */
package unnamed;

import java.util.function.Function;

/** Does the item's genre or one of its category names contain the genre text (normalized)? */
public final class GenrePredicate implements Function<Object, Object> {
    public final SessionKey session;
    public final String genre;
    public final CatalogItem item;

    public GenrePredicate(SessionKey session, String genre, CatalogItem item) {
        this.session = session;
        this.genre = genre;
        this.item = item;
    }

    @Override
    public Object apply(Object ignored) {
        String wanted = TextUtil.normalize(genre);
        // Every string contains the empty string, so an empty genre would otherwise match every
        // item.
        if (wanted.isEmpty()) return false;
        String names = session.catalog.indexFor(item.kind).categoryNames(item);
        return TextUtil.normalize(JsonFields.stringValue("genre", item.json) + " " + names).contains(wanted);
    }
}

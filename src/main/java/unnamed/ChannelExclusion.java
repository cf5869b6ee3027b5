package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

/** True for a channel in a hidden live category ("hidden_live") or an adult one ("adult_categories"). */
public final class ChannelExclusion implements Predicate<CatalogItem> {
    public final Set<String> hidden, adult;

    public ChannelExclusion(CatalogClient api, int kind) {
        hidden = api.prefs.getStringSet("hidden_live", Collections.emptySet());
        adult = api.prefs.getStringSet("adult_categories", Collections.emptySet());
    }

    @Override
    public boolean test(CatalogItem channel) {
        return !Collections.disjoint(channel.categoryIds, hidden) || !Collections.disjoint(channel.categoryIds, adult);
    }
}

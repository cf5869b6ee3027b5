package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The live channels of one catalog snapshot, grouped by SportsParser.lookupKey of their titles. */
public final class ChannelIndex {
    public final List<CatalogItem> channels;
    public final HashMap<String, List<CatalogItem>> byKey = new HashMap<>();

    public ChannelIndex(List<CatalogItem> channels) {
        this.channels = channels;
        for (CatalogItem channel : channels) {
            byKey.computeIfAbsent(SportsParser.lookupKey(channel.title), k -> new ArrayList<>()).add(channel);
        }
    }
}

package unnamed;

import java.util.function.ToIntFunction;

/** Lower is better: the same base name and variant first, then FHD/UHD, HD, no mark, SD. */
public final class ChannelMatchRank implements ToIntFunction<CatalogItem> {
    public final String baseName, variant;

    public ChannelMatchRank(String baseName, String variant) {
        this.baseName = baseName;
        this.variant = variant;
    }

    @Override
    public int applyAsInt(CatalogItem channel) {
        String words = " " + TextUtil.normalize(channel.title).replaceAll("[^a-z0-9]+", " ") + " ";
        int quality = words.matches(".* (fhd|fullhd|uhd|4k) .*") ? 0 : words.contains(" hd ") ? 1
                : words.contains(" sd ") ? 3 : 2;
        boolean exact = SportsParser.baseNameOf(channel.title).equals(baseName)
                && SportsParser.variantOf(channel.title).equals(variant);
        return (exact ? 0 : 10) + quality;
    }
}

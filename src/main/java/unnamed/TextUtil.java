/*
 * Text helpers for comparisons that ignore case and accents, and for checks for blank text.
 */
package unnamed;

import java.text.Normalizer;
import java.util.Locale;

public final class TextUtil {
    /** "  Ação " gives "acao"; null gives "". */
    public static String normalize(String text) {
        if (text == null) return "";
        // NFD splits accented letters into a base letter plus combining marks, which \p{M} then
        // removes. Locale.ROOT keeps lowercasing the same whatever the device locale.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT).trim();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}

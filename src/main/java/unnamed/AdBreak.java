/*
 * Holds one ad group: per-ad states, media items and durations, plus one URI per item taken in the
 * constructor from its local configuration. nextPendingIndex scans the states for the next ad
 * still in state 0 or 1. equals and hashCode use the count, the flags and the three arrays, but
 * not the URIs.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;

public final class AdBreak {
    public final long[] durationsUs;
    public final MediaItem[] mediaItems;
    public final int flags;
    public final int adCount;
    public final int[] states;
    public final Uri[] uris;

    public AdBreak(int adCount, int flags, int[] states, MediaItem[] mediaItems, long[] durationsUs) {
        // states and mediaItems must have the same length; durationsUs is not checked.
        if (states.length != mediaItems.length) throw new IllegalArgumentException();
        this.adCount = adCount;
        this.flags = flags;
        this.states = states;
        this.mediaItems = mediaItems;
        this.durationsUs = durationsUs;
        // One slot per media item; a null item leaves a null URI.
        this.uris = new Uri[mediaItems.length];

        int i = 0;
        while (true) {
            Uri[] uriArray = this.uris;
            if (i >= uriArray.length) {
                return;
            }

            MediaItem mediaItem = mediaItems[i];
            Uri uri;
            if (mediaItem == null) {
                uri = null;
            } else {
                // getClass() throws NullPointerException when an item has no local configuration.
                mediaItem.localConfiguration.getClass();
                uri = mediaItem.localConfiguration.uri;
            }
            uriArray[i] = uri;
            i++;
        }
    }

    /**
     * Returns the first index after startIndex whose state is 0 or 1, or states.length if there is
     * none; pass -1 to include index 0. For example, states {2, 0, 3, 1} with start 1 give 3.
     */
    public final int nextPendingIndex(int startIndex) {
        for (int i = startIndex + 1; i < this.states.length; ++i) {
            int state = this.states[i];
            if (state == 0 || state == 1) {
                return i;
            }
        }
        return this.states.length;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else {
            if (AdBreak.class != other.getClass()) {
                return false;
            } else {
                AdBreak adBreak = (AdBreak) other;
                return this.adCount == adBreak.adCount && this.flags == adBreak.flags && Arrays.equals(
                        this.mediaItems, adBreak.mediaItems) && Arrays.equals(this.states, adBreak.states) && Arrays.equals(
                        this.durationsUs, adBreak.durationsUs);
            }
        }
    }

    @Override
    public final int hashCode() {
        // 961 is 31 squared; the arrays are folded in the same order that equals compares them.
        int result = (this.adCount * 31 + this.flags) * 961;
        result = (Arrays.hashCode(this.mediaItems) + result) * 31;
        result = (Arrays.hashCode(this.states) + result) * 31;
        return (Arrays.hashCode(this.durationsUs) + result) * 961;
    }
}

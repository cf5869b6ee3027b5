/*
 * Holds the index of one window as an immutable value.
 */
package unnamed;

public final class TrackInfo {

    public final int windowIndex;

    public TrackInfo(int windowIndex) {
        this.windowIndex = windowIndex;
    }
}

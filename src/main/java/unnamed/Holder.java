/*
 * Supplies a value together with its PlaybackTimeline.
 */
package unnamed;

public interface Holder {

    Object getValue();

    PlaybackTimeline getTimeline();
}

/*
 * Holds a playback timeline in a field that can be replaced.
 */
package unnamed;

public final class TimelineSource {

    public PlaybackTimeline timeline;

    public TimelineSource(PlaybackTimeline timeline) {
        this.timeline = timeline;
    }
}

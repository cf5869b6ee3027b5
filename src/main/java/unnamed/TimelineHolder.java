/*
 * Pairs a fixed value with the timeline read from the given source at construction; the timeline
 * field stays mutable, so getTimeline returns whatever was last assigned.
 */
package unnamed;

/** Holds a value with its current {@link PlaybackTimeline}. */
public final class TimelineHolder implements Holder {

  public final Object value;
  public PlaybackTimeline timeline;

  public TimelineHolder(Object value, TimelineSource timelineSource) {
    this.value = value;
    timeline = timelineSource.timeline;
  }

  @Override
  public final Object getValue() {
    return value;
  }

  @Override
  public final PlaybackTimeline getTimeline() {
    return timeline;
  }
}

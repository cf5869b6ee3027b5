/*
 * Implements a timeline with zero windows and zero periods: both counts return 0, every indexed
 * getter throws IndexOutOfBoundsException because no index is valid, and indexOf returns -1 for
 * any uid.
 */
package unnamed;

/** Placeholder timeline with no windows or periods. */
public final class EmptyTimeline extends PlaybackTimeline {

  @Override
  public final int getWindowCount() {
    return 0;
  }

  @Override
  public final WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionMs) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int getPeriodCount() {
    return 0;
  }

  @Override
  public final PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int indexOf(Object uid) {
    return -1;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    throw new IndexOutOfBoundsException();
  }
}

/*
 * An abstract timeline of windows and periods, indexed from zero. getWindow and getPeriod take an
 * object to fill, and indexOf and getUidOfPeriod convert between period indexes and uids.
 */
package unnamed;

public abstract class PlaybackTimeline {

    public abstract int getWindowCount();

    public abstract WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionMs);

    public abstract int getPeriodCount();

    public abstract PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds);

    /** The index of the period with this uid, or -1. */
    public abstract int indexOf(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);
}

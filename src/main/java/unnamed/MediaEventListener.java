/*
 * Receives a media event for a timeline window, with its period reference and load information.
 */
package unnamed;

public interface MediaEventListener {

    void onEvent(int windowIndex, PeriodRef ref, LoadInfo info);
}

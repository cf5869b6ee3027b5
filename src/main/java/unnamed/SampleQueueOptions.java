/*
 * Example: a first id of 1 with an increment of 2 hands out 1, 3, 5; every call advances, so
 * SampleReader.init takes a new id each time it runs.
 */
package unnamed;

/** Hands out track ids: the first id, then one step further per call. */
public final class SampleQueueOptions {

    private final int increment;
    private int nextId;

    public SampleQueueOptions(int firstTrackId, int increment) {
        this.nextId = firstTrackId;
        this.increment = increment;
    }

    public int nextTrackId() {
        int id = nextId;
        nextId += increment;
        return id;
    }
}

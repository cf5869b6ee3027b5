/*
 * Receives startup status messages and counts of items as they finish loading.
 */
package unnamed;

public interface StatusReporter {
    void report(String message);

    /** Step 3, 4 or 5 of the startup: count items of kind are ready. */
    void loaded(int step, String kind, int count);
}

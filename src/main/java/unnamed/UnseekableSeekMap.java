/*
 * Built from a duration in microseconds; it has no fields or methods.
 */
package unnamed;

public final class UnseekableSeekMap {

    public UnseekableSeekMap(long durationUs) {
    }
}

/*
 * An empty type naming a period in media events.
 */
package unnamed;

public final class PeriodRef {
}

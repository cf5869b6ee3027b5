/*
 * An empty type that getPeriod takes and returns.
 */
package unnamed;

public final class PeriodInfo {
}

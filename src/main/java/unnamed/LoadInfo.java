/*
 * An empty type passed to media event listeners as load information.
 */
package unnamed;

public final class LoadInfo {
}

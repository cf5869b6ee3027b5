/*
 * Exception type with no members of its own, derived from ParserException.
 */
package unnamed;

public final class TrackException extends ParserException {
}

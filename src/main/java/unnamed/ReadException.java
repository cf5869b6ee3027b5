/*
 * A ParserException subtype for read failures, with no extra state.
 */
package unnamed;

public final class ReadException extends ParserException {
}

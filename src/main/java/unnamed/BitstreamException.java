/*
 * A ParserException for bitstream errors.
 */
package unnamed;

public final class BitstreamException extends ParserException {
}

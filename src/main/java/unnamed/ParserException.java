/*
 * An unchecked exception for parse failures, with no message or cause.
 */
package unnamed;

public class ParserException extends RuntimeException {
}

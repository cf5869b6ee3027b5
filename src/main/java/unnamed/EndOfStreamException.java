package unnamed;

public final class EndOfStreamException extends ParserException {
}

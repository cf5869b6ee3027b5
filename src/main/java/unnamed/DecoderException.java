package unnamed;

public final class DecoderException extends ParserException {
}

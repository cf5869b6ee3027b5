package unnamed;

public final class SourceTimeout {
}

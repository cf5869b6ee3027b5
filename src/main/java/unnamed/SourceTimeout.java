package unnamed;

public class SourceTimeout {
}

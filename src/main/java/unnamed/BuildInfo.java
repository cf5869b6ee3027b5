package unnamed;

/** A marker value of SportsScreen. */
public final class BuildInfo {
    public BuildInfo(int kind) {
    }
}

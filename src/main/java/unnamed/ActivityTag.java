package unnamed;

/** Companion of MainActivity; its static members live on MainActivity itself. */
public final class ActivityTag {
}

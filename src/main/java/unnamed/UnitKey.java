/*
 * Equality key with no state: every UnitKey equals every other, and all share one constant hash
 * code.
 */
package unnamed;

public final class UnitKey {

  /** Shared instance. */
  public static final UnitKey INSTANCE = new UnitKey();

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return 29791;
  }
}

/*
 * Holds one immutable id string, set when the object is built.
 */
package unnamed;

public final class Format {

    public final String id;

    public Format(String id) {
        this.id = id;
    }
}

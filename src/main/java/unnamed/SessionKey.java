/*
 * Wraps the catalog client of one session so that the session can be used as a map key.
 */
package unnamed;

/** Identity of one signed-in session; PowerStability caches genre results per key. */
public final class SessionKey {
    public final CatalogClient catalog;

    public SessionKey(CatalogClient catalog) {
        this.catalog = catalog;
    }
}

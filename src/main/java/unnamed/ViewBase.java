/*
 * Abstract base that adds nothing to MediaUtil; subclasses inherit it unchanged.
 */
package unnamed;

public abstract class ViewBase extends MediaUtil {}

/*
 * A callback run when a body completes that decides which exception, if any, the caller throws.
 */
package unnamed;

import java.io.IOException;

public interface Listener {
    /** Called once when a body completes; returns the exception to throw (e itself, or null). */
    IOException onBodyComplete(boolean responseDone, boolean requestDone, IOException e);
}

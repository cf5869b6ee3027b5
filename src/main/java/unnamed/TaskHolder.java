/*
 * Holds a ScreenState reference for a task; it only stores that reference.
 */
package unnamed;

public final class TaskHolder {
    public final ScreenState screenState;

    public TaskHolder(ScreenState screenState) {
        this.screenState = screenState;
    }
}

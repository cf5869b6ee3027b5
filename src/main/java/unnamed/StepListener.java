/*
 * Receives the number of each startup step as it is reached.
 */
package unnamed;

public interface StepListener {
    void accept(int step);
}

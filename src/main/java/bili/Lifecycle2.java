/*
 * Contract for objects that are driven through start and stop.
 */
package bili;

public interface Lifecycle2 {
    void start();

    void stop();
}

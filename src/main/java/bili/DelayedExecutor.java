/*
 * Contract for running a task after a delay, with start and destroy lifecycle calls.
 */
package bili;

public interface DelayedExecutor {
    void postDelayed(Runnable task, long delayMillis);

    void start();
    void destroy();
}

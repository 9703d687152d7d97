package bili;

/**
 * The start-up timer that SharedHolder holds (MainApplication puts a LaunchTimer there): the app's
 * start code marks the moments it reaches, and the main screen closes the count and reports it.
 */
public interface SharedResource {
    /** Starts counting (again). */
    void begin();

    /** A step reached, with the time since begin. */
    void mark(String step);

    /** A step of a page, recorded like mark. */
    void trace(String step);

    /** A note without timing. */
    void log(String message);

    /** Stops counting. */
    void end();

    /** Reports the steps and their times. */
    void report();
}

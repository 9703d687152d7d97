/*
 * Holds one process-wide SharedResource in a public static field, which stays null until something
 * assigns it.
 */
package bili;

public class SharedHolder {
    public static SharedResource instance;

    public SharedHolder() {
    }
}

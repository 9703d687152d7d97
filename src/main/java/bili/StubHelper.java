/*
 * Holds a static method that does nothing when called.
 */
package bili;

public class StubHelper{
    public static void doNothing() {
    }
}

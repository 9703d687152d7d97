/*
 * Lets an implementer report whether its initialization is done.
 */
package bili;

public interface Initializable2 {
    boolean isInitialized();
}

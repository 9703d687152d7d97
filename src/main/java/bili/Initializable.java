/*
 * Single-method contract for objects that set themselves up through initialize().
 */
package bili;

public interface Initializable {
    void initialize();
}

/*
 * Interface for any type that exposes an ItemName through getName.
 */
package bili;

public interface NamedItem3 {
    ItemName getName();
}

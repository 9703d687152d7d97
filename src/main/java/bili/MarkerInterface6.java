/*
 * Interface with no methods; implementing it adds no behavior.
 */
package bili;

public interface MarkerInterface6 {
}

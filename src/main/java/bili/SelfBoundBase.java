/*
 * Empty abstract base whose type parameter must extend the class itself.
 */
package bili;

public abstract class SelfBoundBase<T extends SelfBoundBase<T>> {

}

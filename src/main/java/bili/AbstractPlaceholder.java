/*
 * Declares an empty abstract class that carries no fields or methods.
 */
package bili;

public abstract class AbstractPlaceholder {

}

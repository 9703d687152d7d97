/*
 * Declares an empty interface; implementers take on no methods from it.
 */
package bili;

public interface ChatEventListener {
}

/*
 * Final class declaring no fields or methods of its own.
 */
package bili;

public final class EmptyHolder5 {
}

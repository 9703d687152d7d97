/*
 * Final class with no fields, constructors or methods of its own.
 */
package bili;

public final class UnusedHolderB {
}

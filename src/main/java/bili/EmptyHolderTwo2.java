/*
 * A final class that declares no members and holds no state.
 */
package bili;

public final class EmptyHolderTwo2 {
}

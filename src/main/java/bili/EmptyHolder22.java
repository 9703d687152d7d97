/*
 * Final class that declares no members of any kind.
 */
package bili;

public final class EmptyHolder22 {
}

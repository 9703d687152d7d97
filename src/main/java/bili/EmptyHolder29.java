/*
 * A final class that declares no members at all.
 */
package bili;

public final class EmptyHolder29 {
}

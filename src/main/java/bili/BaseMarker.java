/*
 * Declares an empty abstract base type with no members.
 */
package bili;

public abstract class BaseMarker {
}

/*
 * Subtype of BasePlayable that adds no members of its own.
 */
package bili;

public interface Playable extends BasePlayable {
}

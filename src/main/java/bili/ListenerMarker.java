/*
 * Marker interface that adds no members to TypedDescriptor.
 */
package bili;

public interface ListenerMarker extends TypedDescriptor {
}

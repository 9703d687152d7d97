/*
 * Marker interface that extends ValueHolder2 and declares no members of its own.
 */
package bili;

public interface ExtendedValueHolder extends ValueHolder2 {


}

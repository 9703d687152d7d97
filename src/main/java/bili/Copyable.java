package bili;

/**
 * Marker interface extending {@link Cloneable}.
 */
public interface Copyable extends Cloneable
{
}

package bili;

/**
 * Final class with no members, state or behaviour.
 */
public final class Placeholder {
}

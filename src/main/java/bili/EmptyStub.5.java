package bili;

/**
 * Declares no members.
 */
public final class EmptyStub {
}

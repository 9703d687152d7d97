/*
 * A final class with no members and no behavior.
 */
package bili;

public final class NoopHolder {}

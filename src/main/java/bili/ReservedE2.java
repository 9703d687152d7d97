/*
 * Empty final class; nothing is declared inside it.
 */
package bili;

public final class ReservedE2 {}

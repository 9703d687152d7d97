/*
 * Empty final class; it holds no state and defines no methods.
 */
package bili;

public final class Stub3 {
}

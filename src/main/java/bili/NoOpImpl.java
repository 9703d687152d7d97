/*
 * Implements SkinOptions without declaring any members of its own.
 */
package bili;

public class NoOpImpl implements SkinOptions {
}

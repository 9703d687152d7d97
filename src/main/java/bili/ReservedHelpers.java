/*
 * Final class that declares no members, so it offers no helper methods.
 */
package bili;

public final class ReservedHelpers {
}

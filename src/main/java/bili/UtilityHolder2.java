/*
 * Final class with only a private constructor, so it cannot be created from outside.
 */
package bili;

public final class UtilityHolder2 {
    private UtilityHolder2(){}
}

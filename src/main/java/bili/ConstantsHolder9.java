/*
 * Final class with only a public no-argument constructor and no members.
 */
package bili;

public final class ConstantsHolder9 {
    public ConstantsHolder9() { }
}

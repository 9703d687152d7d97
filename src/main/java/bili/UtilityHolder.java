/*
 * Final class with no members.
 */
package bili;

public final class UtilityHolder {

}

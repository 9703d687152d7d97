/*
 * Holds one global mutable switch, enabled, which starts as true.
 */
package bili;

public class Flags {
    public static boolean enabled = true;

}

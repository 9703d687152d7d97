/*
 * Holds one mutable boolean flag, false until a caller sets it.
 */
package bili;

public class FlagHolder {
    public boolean enabled = false;
}

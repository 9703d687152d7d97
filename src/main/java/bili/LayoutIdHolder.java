/*
 * Holds a single constant layout resource id in a final class.
 */
package bili;

public final class LayoutIdHolder {
          public static final int layoutId = 2131493708;
          
}

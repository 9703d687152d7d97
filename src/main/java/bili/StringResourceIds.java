/*
 * Holds two int constants that the compiler inlines into callers.
 */
package bili;

public final class StringResourceIds {
    public static final int messageStringId = 2131821393;
    public static final int titleStringId = 2131821405;
}

/*
 * Final class with an empty body and no members.
 */
package bili;

public final class EmptyHolderOne2 {}

/*
 * Final class whose body declares nothing whatsoever.
 */
package bili;

public final class EmptyHolderThree {}

/*
 * Declares an empty class with no members; unlike the other holders, it is not final.
 */
package bili;

public class EmptyHolder52{


}

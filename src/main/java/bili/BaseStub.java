/*
 * Declares an empty public class with no fields or declared methods.
 */
package bili;

public class BaseStub {
}

/*
 * Supplies three string keys through separate first, second and third getters.
 */
package bili;

public interface StringProvider {
    String getFirstKey();
    String getSecondKey();
    String getThirdKey();
}

/*
 * Holds seven public mutable int fields, read and written directly, with no behaviour.
 */
package bili;

public final class IntGroup {

    public int firstValue;

    public int secondValue;

    public int thirdValue;

    public int fourthValue;

    public int fifthValue;

    public int sixthValue;

    public int seventhValue;
}

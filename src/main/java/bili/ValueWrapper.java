/*
 * Holds one value set at construction; there is no setter.
 */
package bili;

public class ValueWrapper<T> {

    private T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}

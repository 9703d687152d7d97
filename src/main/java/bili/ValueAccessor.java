/*
 * A generic contract to read, write and enable or disable a value.
 */
package bili;

public interface ValueAccessor<T> {

    T getValue();

    void setValue(T value);

    void setEnabled(boolean enable);
}

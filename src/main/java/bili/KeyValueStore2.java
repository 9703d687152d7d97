/*
 * Reads and removes values keyed by an ElementDescriptor, some also by an index and by a ValueType
 * that fixes the returned type.
 */
package bili;

public interface KeyValueStore2 {

    RequestFactory3 getContext();

    <T> T getValue(ElementDescriptor descriptor, int index, ValueType<T> type);

    String getString(ElementDescriptor descriptor, int index);

    <T> T getOrDefault(ElementDescriptor descriptor, int index, ValueType<T> type, T defaultValue);

    int getInt(ElementDescriptor descriptor);

    void remove(ElementDescriptor descriptor);

    int getState(ElementDescriptor descriptor);
}

/*
 * Turns a value of type T into a JsonElement.
 */
package bili;

import java.lang.reflect.Type;

public interface ObjectSerializer<T> {
    JsonElement serialize(T t, Type type, EmptyMarker emptyMarker);
}

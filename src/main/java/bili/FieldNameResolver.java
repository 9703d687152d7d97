/*
 * Resolves a String name for a reflected Field through resolveName.
 */
package bili;

import java.lang.reflect.Field;

public interface FieldNameResolver {
    String resolveName(Field field);
}

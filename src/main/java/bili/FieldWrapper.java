/*
 * Constructor throws NullPointerException, through Guava, when given a null Field.
 */
package bili;

import java.lang.reflect.Field;

public final class FieldWrapper {
   public FieldWrapper(Field field) {
      com.google.common.base.Preconditions.checkNotNull(field);
   }
}

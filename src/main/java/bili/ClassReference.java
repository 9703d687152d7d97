/*
 * A runtime-retained annotation that attaches a Class to a type or field, readable through
 * reflection.
 */
package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassReference {
    Class<?> value();
}

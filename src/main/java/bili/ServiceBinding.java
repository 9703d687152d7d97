/*
 * Marks methods with a service_key string, empty by default, that reflection can read at runtime.
 */
package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceBinding {
  String service_key() default "";
}

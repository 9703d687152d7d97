package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a method that web pages call through the JS bridge: example arguments, which the debug list
 * of bridge methods offers (LocalInterface reads it at run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodSuggestion {
    String params() default "";
}

/*
 * Runtime annotation on types that supplies a page title (empty by default) and a back flag (true
 * by default).
 */
package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageConfig {
    String title() default "";
    boolean needBack() default true;
}

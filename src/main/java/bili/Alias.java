/*
 * Runtime-retained annotation for fields and methods that gives a preferred name in value and
 * optional alternate names, empty by default.
 */
package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Alias {

    /*
    *  别名作为首选
    * */

    String value();

    /*
     *  替代名字组
     * */

    String [] alternate() default {};

}

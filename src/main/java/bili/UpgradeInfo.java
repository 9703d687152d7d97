/*
 * Runtime-retained type annotation in which only version is required; upgradeType defaults to 1,
 * name to empty and dynamicClass to false.
 */
package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UpgradeInfo {
    int upgradeType() default 1;
    int version();
    String name() default "";
    boolean dynamicClass() default false;
}

package bili;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The older form of UpgradeInfo on a column's type: its version, read when the type carries no
 * UpgradeInfo.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LegacyUpgradeInfo {
    int version();
}

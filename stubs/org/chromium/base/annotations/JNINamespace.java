// Stand-in for Chromium's JNINamespace annotation (org.chromium.base.annotations), which is not in
// the served cronet jars: names the C++ namespace of a class's native methods.
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value();
}

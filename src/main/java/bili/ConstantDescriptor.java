/*
 * A typed descriptor of a constant that reports const, direct and nullable flags and its
 * compile-time value, and can be substituted through a type substitutor.
 */
package bili;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface ConstantDescriptor extends TypedDescriptor {
    boolean isConst();
    boolean isDirect();
    boolean isNullable();
    CompileTimeValue<?> getCompileTimeValue();
    ConstantDescriptor substitute(TypeSubstitutor substitutor);
}

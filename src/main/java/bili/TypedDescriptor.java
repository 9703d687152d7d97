/*
 * Interface extending a_2 that redeclares b_4 returning SourceElement and adds getType returning
 * TypeRef.
 */
package bili;

public interface TypedDescriptor extends kotlin.reflect.jvm.internal.impl.descriptors.a_2 {
    @Override
    SourceElement b_4();

    TypeRef getType();
}

/*
 * Wraps a simple type to mark it as never nullable, passing everything else to the wrapped type.
 * The rewrapping methods keep the marker when attributes or the delegate change, and
 * substitutionResult puts it back on a substituted type, handling both simple and flexible types.
 */
package bili

import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.typeUtil.t

class DefinitelyNotNullType(
    override val delegate: SimpleType
) : DelegatingSimpleType(), CustomTypeParameter {
    override fun replaceAttributes(newAttributes: TypeAttributes): DefinitelyNotNullType =
        DefinitelyNotNullType(delegate.replaceAttributes(newAttributes))

    /**
     * Asking for the nullable form drops the marker and returns the wrapped type made nullable;
     * asking for the non-null form returns this wrapper unchanged.
     */
    override fun makeNullableAsSpecified(newnessRequirement: Boolean): SimpleType =
        if (newnessRequirement) delegate.makeNullableAsSpecified(true) else this

    override fun replaceDelegate(delegate: SimpleType): DefinitelyNotNullType =
        DefinitelyNotNullType(delegate)

    override val isStubType: Boolean
        get() = true

    override val isMarkedNullable: Boolean
        get() = false

    override fun substitutionResult(replacement: KotlinType): KotlinType {
        val origin = replacement.unwrap()
        // The marker is applied only when t() or t.l holds for the unwrapped replacement;
        // otherwise the replacement is returned as is.
        return if (origin.t() || kotlin.reflect.jvm.internal.impl.types.t.l(origin)) {
            when (origin) {
                is SimpleType -> makeDefinitelyNotNull(origin)
                is FlexibleType -> KotlinTypeFactory.flexibleType(
                    makeDefinitelyNotNull(origin.lowerBound),
                    makeDefinitelyNotNull(origin.upperBound)
                ).wrapEnhancement(origin.getEnhancement())
                else -> error("Incorrect type: $origin")
            }
        } else {
            origin
        }
    }

    /**
     * The type is first made non-nullable; the marker is added only when t() holds for it,
     * otherwise the plain non-null type is returned.
     */
    private fun makeDefinitelyNotNull(type: SimpleType): SimpleType {
        val originalType = type.makeNullableAsSpecified(false)
        return if (!type.t()) originalType else DefinitelyNotNullType(originalType)
    }
}

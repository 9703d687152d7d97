/*
 * Reads annotation arguments for the Kotlin reflection qualifier resolver by collecting enum entry
 * names, filtered to the DEFAULT argument when only nullability qualifiers are wanted. It also
 * supplies the qualified name, DescriptorUtilsKt.i's result, and that result's annotations.
 */
package bili

import kotlin.reflect.jvm.internal.impl.load.java.AbstractAnnotationTypeQualifierResolver
import kotlin.reflect.jvm.internal.impl.load.java.JavaTypeEnhancementState
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

class JavaAnnotationQualifierResolver(
    javaTypeEnhancementState: JavaTypeEnhancementState
) : AbstractAnnotationTypeQualifierResolver<AnnotationEntry>(javaTypeEnhancementState) {

    /**
     * Flattens nested arrays recursively and keeps only enum entry names; other constant kinds add
     * nothing. Example: [A, [B]] gives [A, B].
     */
    private fun ConstantValue<*>.collect(): List<String> = when (this) {
        is ArrayValue -> values().flatMap { it.collect() }
        is EnumValue -> listOf(entryName().asString())
        else -> emptyList()
    }

    /**
     * With nullabilityQualifiers true only the DEFAULT-named argument is read; otherwise every
     * argument adds its enum names.
     */
    override fun AnnotationEntry.b(nullabilityQualifiers: Boolean): Iterable<String> =
        arguments().flatMap { (name, value) ->
            if (!nullabilityQualifiers || name == AnnotationArgumentNames.DEFAULT)
                value.collect()
            else
                emptyList()
        }

    override fun AnnotationEntry.i(): QualifiedName? = qualifiedName()

    /**
     * Throws NullPointerException when DescriptorUtilsKt.i gives null; k instead falls back to an
     * empty list.
     */
    override fun AnnotationEntry.j(): Any = DescriptorUtilsKt.i(this)!!

    override fun AnnotationEntry.k(): Iterable<AnnotationEntry> =
        DescriptorUtilsKt.i(this)?.annotations ?: emptyList()
}

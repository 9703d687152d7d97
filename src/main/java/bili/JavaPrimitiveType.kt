/*
 * Wraps a Java primitive Class and maps it, by class name, to a Kotlin PrimitiveType.
 */
package bili

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType

class JavaPrimitiveType(private val reflectType: Class<*>) : as2(), pd1 {
    override fun O(): Class<*> = reflectType

    // void has no primitive type
    override val type: PrimitiveType?
        get() = if (O() == Void.TYPE) null
        else JvmPrimitiveType.get(O().name).primitiveType

    /**
     * Always empty; no annotations are read from the wrapped class.
     */
    override val annotations: Collection<cc1> = emptyList()

    override fun B() = false
}

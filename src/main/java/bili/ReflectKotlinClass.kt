/*
 * Presents a loaded JVM Class as a Kotlin binary class, answering location, class id, member
 * visits and annotation visits from the Class object through ReflectClassStructure instead of from
 * class-file bytes. Instances come only from create, which reads the Kotlin header annotations
 * first.
 */
package bili

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.classId
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.ReadKotlinClassHeaderAnnotationVisitor

class ReflectKotlinClass private constructor(val klass: Class<*>, override val classHeader: KotlinClassHeader) :
    KotlinJvmBinaryClass {

    /**
     * For a class named a.b.C$D this gives a/b/C$D.class; nested classes keep their dollar sign.
     */
    override val location: String
        get() = klass.name.replace('.', '/') + ".class"

    override val classId: ClassId
        get() = klass.classId

    /**
     * The byte array argument is ignored here and in loadClassAnnotations.
     */
    override fun visitMembers(visitor: KotlinJvmBinaryClass.MemberVisitor, bs: ByteArray?) {
        ReflectClassStructure.visitMembers(klass, visitor)
    }

    override fun loadClassAnnotations(visitor: KotlinJvmBinaryClass.AnnotationVisitor, bs: ByteArray?) {
        ReflectClassStructure.loadClassAnnotations(klass, visitor)
    }

    override fun equals(other: Any?) = other is ReflectKotlinClass && klass == other.klass

    override fun hashCode() = klass.hashCode()

    override fun toString(): String = ReflectKotlinClass::class.java.name + ": " + klass

    companion object {
        fun create(klass: Class<*>): ReflectKotlinClass? {
            val headerReader = ReadKotlinClassHeaderAnnotationVisitor()
            ReflectClassStructure.loadClassAnnotations(klass, headerReader)
            // A class whose annotations yield no Kotlin header gives null instead of an instance.
            val header = headerReader.createHeader() ?: return null
            return ReflectKotlinClass(klass, header)
        }
    }
}

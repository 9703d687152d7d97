/*
 * Defines how Kotlin binary classes are found, by Java class or by class id, for a given metadata
 * version. A lookup returns a found binary class, raw class content, or null.
 */
package bili

import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass

public interface KotlinClassFinder : ClassFinder {
    public sealed class KotlinClassResult {
        public class FoundKotlinClass(binaryClass: KotlinJvmBinaryClass, fileBytes: ByteArray? = null) :
            KotlinClassResult() {
            public val binaryClass: KotlinJvmBinaryClass

            private val fileBytes: ByteArray?

            init {
                this.binaryClass = binaryClass
                this.fileBytes = fileBytes
            }
        }

        /**
         * The constructor is protected, so only this class or its subclasses can create instances.
         */
        public class FoundClassContent protected constructor() : KotlinClassResult() {
            public val content: ByteArray? = null
        }

        /**
         * This is non-null only for FoundKotlinClass and is null for FoundClassContent.
         */
        public val kotlinClass: KotlinJvmBinaryClass?
            get() = (this as? FoundKotlinClass)?.binaryClass
    }

    public fun findKotlinClassOrContent(
        javaClass: JavaClass,
        jvmMetadataVersion: JvmMetadataVersion
    ): KotlinClassResult?

    public fun findKotlinClass(classId: ClassId, jvmMetadataVersion: JvmMetadataVersion): KotlinClassResult?
}

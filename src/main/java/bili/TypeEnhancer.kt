/*
 * Lets a type computed for a class id be replaced, and the default implementation returns it
 * unchanged.
 */
package bili

interface TypeEnhancer {
    fun enhance(classId: ClassId, computedType: KotlinType): KotlinType

    object DefaultTypeEnhancer : TypeEnhancer {
        override fun enhance(classId: ClassId, computedType: KotlinType): KotlinType {
            return computedType
        }
    }

}

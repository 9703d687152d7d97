/*
 * Returns the non-nullable form of a Kotlin type through makeNotNullable.
 */
package bili

fun makeNotNull(type: KotlinType): KotlinType {
    return makeNotNullInternal(type)
}

private fun makeNotNullInternal(type: KotlinType): KotlinType {
    return type.makeNotNullable()
}

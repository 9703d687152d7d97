/*
 * Extensions on ai1 that branch on the runtime type of L0(): an a93 is returned unchanged, a to0
 * yields Q0() or R0(), and anything else throws.
 */
package bili

fun ai1.isFlexible(): Boolean {
    return L0() is to0
}

fun ai1.asFlexibleType(): to0 {
    return L0() as to0
}

fun ai1.lowerIfFlexible(): a93 {
    return when (val type = L0()) {
        is a93 -> type
        is to0 -> type.Q0()
        else -> throw NoWhenBranchMatchedException()
    }
}

fun ai1.upperIfFlexible(): a93 {
    return when (val type = L0()) {
        is a93 -> type
        is to0 -> type.R0()
        else -> throw NoWhenBranchMatchedException()
    }
}

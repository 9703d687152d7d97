package bili

object Boxing {
    @JvmStatic
    fun boxBoolean(value: Boolean): Boolean? {
        // Assigning to a nullable type makes Kotlin box the primitive value.
        val boxing: Boolean? = value
        return boxing
    }

    // Always allocates a new box instead of using the Integer cache
    @JvmStatic
    fun boxInt(value: Int): java.lang.Integer {
        val boxing = java.lang.Integer(value)
        return boxing
    }

    // Always allocates a new box instead of using the Long cache
    @JvmStatic
    fun boxLong(value: Long): java.lang.Long {
        val boxing = java.lang.Long(value)
        return boxing
    }
}

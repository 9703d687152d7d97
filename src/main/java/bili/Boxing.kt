package bili

object Boxing {
    @JvmStatic
    fun boxBoolean(z: Boolean): Boolean? {
        // Assigning to a nullable type makes Kotlin box the primitive value.
        val boxing: Boolean? = z
        return boxing
    }

    // Always allocates a new box instead of using the Integer cache
    @JvmStatic
    fun boxInt(z: Int): java.lang.Integer {
        val boxing = java.lang.Integer(z)
        return boxing
    }

    // Always allocates a new box instead of using the Long cache
    @JvmStatic
    fun boxLong(z: Long): java.lang.Long {
        val boxing = java.lang.Long(z)
        return boxing
    }
}

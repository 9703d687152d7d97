package bili

/**
 * Holds either nothing, a single element, or an [ArrayList] of elements.
 */
object ElementHolder {
    fun holderOf(holder: Any? = null): Any? = holder

    /**
     * Null plus x gives x. A list gets x added in place and the same list is returned. A single
     * value becomes a new list of both. A single element that is itself an ArrayList is treated as
     * the list on the next add.
     */
    fun addElement(holder: Any?, element: Any?): Any? =
        if (holder == null) {
            holderOf(element)
        } else if (holder is ArrayList<*>) {
            holderOf((holder as ArrayList<Any?>).apply { add(element) })
        } else {
            holderOf(ArrayList<Any?>(4).apply {
                add(holder)
                add(element)
            })
        }
}

/*
 * Registers a select instance with a block that receives a Q value and yields the select's result.
 */
package bili

interface SelectRegistrar<in Q> {
    fun <R> select(select: SelectInstance<in R>, block: suspend (Q) -> R)
}

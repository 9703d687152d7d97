/*
 * Wraps an array in an ArrayIterator.
 */
package bili

fun <T> iteratorOf(array: Array<T>): Iterator<T> {
    return ArrayIterator(array)
}

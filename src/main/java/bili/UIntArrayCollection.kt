/*
 * Iterates an IntArray as UInt values by reinterpreting each element's bits, so -1 reads as
 * 4294967295.
 */
package bili

object UIntArrayCollection {
    @JvmStatic
    fun iteratorOf(array: IntArray): Iterator<UInt> = UIntArrayIterator(array)

    private class UIntArrayIterator(private val array: IntArray) : Iterator<UInt> {
        private var index = 0

        fun nextRawValue(): UInt {
            // Once the array is exhausted, this throws with the index as the message; for an empty
            // array that happens on the first call.
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return array[index++].toUInt()
        }

        override fun hasNext(): Boolean {
            return index < array.size
        }

        override fun next(): UInt = nextRawValue()
    }
}

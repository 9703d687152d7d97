/*
 * Iterates a byte array in order with a single cursor, and reading past the end throws
 * NoSuchElementException.
 */
package bili

import java.util.NoSuchElementException

internal class ByteArrayIterator(private val array: ByteArray) : kotlin.collections.ByteIterator() {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextByte(): Byte {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the failed increment so the cursor stays at array.size and hasNext stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}

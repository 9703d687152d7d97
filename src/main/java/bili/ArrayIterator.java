/*
 * Iterates a fixed array from front to back, keeping its position and the array itself as public
 * fields, and rejects removal.
 */
package bili;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>, MappedMarker {
    /**
     * Index of the next element to return, running from 0 up to array.length once the array is
     * used up.
     */
    public int index;
    public final T[] array;

    public ArrayIterator(T[] array) {
        NullChecks.checkNotNull(array, "array");
        this.array = array;
    }

    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public T next() {
        try {
            T[] items = this.array;
            int current = this.index;
            this.index = current + 1;
            return items[current];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undo the increment so the index stays at array.length and hasNext keeps returning
            // false after a failed call.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

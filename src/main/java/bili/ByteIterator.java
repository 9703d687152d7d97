/*
 * Walks a ByteSequence from index zero up to the size it read once at construction, handing out
 * each byte boxed as an Object.
 */
package bili;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ByteIterator implements Iterator {

    public final ByteSequence source;
    public int position;
    public final int size;

    public ByteIterator(final ByteSequence source) {
        this.source = source;
        this.position = 0;
        this.size = source.size();
    }

    @Override
    public boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public Object next() {
        try {
            byte b = source.byteAt(this.position++);
            return b;
        } catch (IndexOutOfBoundsException ex) {
            // An out-of-range read from byteAt is rethrown as NoSuchElementException, the
            // exception the Iterator contract uses.
            throw new NoSuchElementException(ex.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

/*
 * checkSize throws IndexOutOfBoundsException whenever available() reports less than the requested
 * size.
 */
package bili;

public abstract class AbstractIndexedList implements BufferSink {

    public final void checkSize(int size) {
        if (available() < size) {
            throw new IndexOutOfBoundsException();
        }
    }
}

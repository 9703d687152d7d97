package bili;

public abstract class AbstractIndexedList implements BufferSink {

    public final void checkSize(int i) {
        if (available() < i) {
            throw new IndexOutOfBoundsException();
        }
    }
}

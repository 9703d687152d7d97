/*
 * Holds a buffer id and, on accept, casts the received object to BufferingListener and reports
 * buffering start for that id.
 */
package bili;

public final class BufferingStartCallback<E> implements EventConsumer {

    public final int bufferId;

    public BufferingStartCallback(int bufferId) {
        this.bufferId = bufferId;
    }

    @Override
    public void accept(Object o) {
        ((BufferingListener) o).onBufferingStart(bufferId);
    }
}

/*
 * Calls onResult(true) on the ResultListener it receives, reporting that danmaku were switched on.
 */
package bili;

public final class SwitchOnConsumer<E> implements EventConsumer {
    public static final SwitchOnConsumer instance = new SwitchOnConsumer<>();

    @Override
    public void accept(Object obj) {
        ((ResultListener) obj).onResult(true);
    }
}

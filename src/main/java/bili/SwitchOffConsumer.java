/*
 * Calls onResult(false) on the ResultListener it receives, reporting that danmaku were switched
 * off.
 */
package bili;

public final class SwitchOffConsumer<E> implements EventConsumer {
    public static final SwitchOffConsumer instance = new SwitchOffConsumer<>();

    @Override
    public void accept(Object obj) {
        ((ResultListener) obj).onResult(false);
    }
}

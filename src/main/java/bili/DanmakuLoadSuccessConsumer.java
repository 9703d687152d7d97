/*
 * Casts each accepted listener to DanmakuLoadListener and calls onDanmakuLoadSuccess; the shared
 * INSTANCE holds no state.
 */
package bili;

public final class DanmakuLoadSuccessConsumer<E> implements EventConsumer {
    public final static DanmakuLoadSuccessConsumer INSTANCE = new DanmakuLoadSuccessConsumer<>();

    @Override
    public void accept(Object e) {
        ((DanmakuLoadListener) e).onDanmakuLoadSuccess();
    }

}

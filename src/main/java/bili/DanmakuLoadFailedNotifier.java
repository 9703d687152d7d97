/*
 * Event consumer that casts each received object to DanmakuLoadListener and calls
 * onDanmakuLoadFailed.
 */
package bili;

public final class DanmakuLoadFailedNotifier<E> implements EventConsumer {

    public static final DanmakuLoadFailedNotifier INSTANCE = new DanmakuLoadFailedNotifier();

    @Override
    public void accept(Object obj) {
        ((DanmakuLoadListener) obj).onDanmakuLoadFailed();
    }
}

/*
 * Callback that receives an event type string and a payload of type E.
 */
package bili;

/**
 * 事件消息回调（2）。
 */
public interface EventListener2<E> {

    void onEvent(String eventType, E data);
}

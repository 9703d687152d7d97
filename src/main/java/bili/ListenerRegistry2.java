/*
 * Registry contract for subscribing listeners through a marker Listener interface.
 */
package bili;

public interface ListenerRegistry2 {

    /**
     * 注册订阅者
     */
    public void register(Listener listener);

    public interface Listener {

    }
}

/*
 * Callback for being shown, hidden and released.
 */
package bili;

// 生命周期回调接口
public interface LifecycleCallback {
    void onShow();

    void onHide();

    void onRelease();
}

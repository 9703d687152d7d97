/*
 * Implements LifecycleCallbacks with start, stop and finish hooks that all do nothing.
 */
package bili;

/**
 * 空实现回调
 */
public class NoOpCallbacks implements LifecycleCallbacks {
    
    @Override
    public void onStart() {
    }
    
    @Override
    public void onStop() {
    }
    
    @Override
    public void onFinish() {
    }
}

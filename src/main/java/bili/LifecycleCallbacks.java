/*
 * Three no-argument callbacks for start, stop and finish events.
 */
package bili;

public interface LifecycleCallbacks {
    void onStart();
    void onStop();
	void onFinish();
}

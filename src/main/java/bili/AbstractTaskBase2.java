/*
 * An empty abstract base over DanmakuSession, so concrete subclasses must implement its abstract
 * methods.
 */
package bili;

public abstract class AbstractTaskBase2 implements DanmakuSession {

}

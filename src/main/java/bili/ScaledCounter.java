/*
 * Mutable counter with a start value, a current value that starts equal to it, and a scale that
 * defaults to 1.
 */
package bili;

public class ScaledCounter implements Cloneable {
    public long startValue;
    public long currentValue;
    public float scale = 1.0f;
    public ScaledCounter(long startValue){
        this.startValue = startValue;
        this.currentValue = startValue;
    }
}

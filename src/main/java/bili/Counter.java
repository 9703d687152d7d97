/*
 * Mutable integer holder whose public count field callers change directly.
 */
package bili;

public class Counter {
    public int count = 0;
}

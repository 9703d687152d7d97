/*
 * Subclasses receive a single String result through the abstract onResult.
 */
package bili;

public abstract class StringResultCallback {
    public abstract void onResult(String result);
}

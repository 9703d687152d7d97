/*
 * Single-method callback whose onCompletion takes no arguments and returns nothing.
 */
package bili;

public interface CompletionListener {
	public void onCompletion();
}

/*
 * Mutable wrapper that lets callers share and update one int.
 */
package bili;

public class IntBox {
	public int value;

	public IntBox(int val) {
		value = val;
	}
}

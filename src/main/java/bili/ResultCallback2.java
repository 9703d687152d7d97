/*
 * Single callback that receives a result as a plain Object.
 */
package bili;

public interface ResultCallback2 {

	public void onResult(Object result);
}

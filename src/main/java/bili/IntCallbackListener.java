/*
 * Declares an event listener that receives a single int value.
 */
package bili;

import java.util.EventListener;

public interface IntCallbackListener extends EventListener {

  void onCallback(int value);
}

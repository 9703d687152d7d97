/*
 * Abstract Receiver whose handleIntent does nothing, leaving subclasses to override it.
 */
package bili;

import android.content.Context;
import android.content.Intent;

public abstract class ReceiverBase implements Receiver {

    public void handleIntent(Context context, Intent intent) {
    }
}

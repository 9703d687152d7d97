/*
 * Single-method callback that receives a clicked View and returns a boolean.
 */
package bili;

import android.view.View;

public interface ViewClickListener {
    boolean onClick(View v);
}

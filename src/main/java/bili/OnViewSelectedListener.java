/*
 * Callback receiving a selected view together with an int code.
 */
package bili;

import android.view.View;

public interface OnViewSelectedListener {

    void onViewSelected(View view, int coordCode);

}

/*
 * Plain record of a view, its position (-1 when unset) and expansion.
 */
package bili;

import android.view.View;

public class ViewState {
    public View view;
    public int position = -1;
    public boolean expanded = false;
}

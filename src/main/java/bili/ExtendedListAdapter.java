/*
 * Empty interface that adds nothing beyond Android's ListAdapter.
 */
package bili;

import android.widget.ListAdapter;

public interface ExtendedListAdapter extends ListAdapter {

}

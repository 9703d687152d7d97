package bili;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the rows of a DelegateListAdapter: typed views for the header types the adapter routes
 * by type, item views for the other rows.
 */
public interface ItemViewProvider {
    View getTypedView(int viewType, int position, View convertView, ViewGroup parent);

    View getItemView(int position, View convertView, ViewGroup parent);

    /** The game id the provider's rows were last built for. */
    int getLastGameId();

    /** Lets go of what the rows hold while the page is hidden. */
    void release();
}

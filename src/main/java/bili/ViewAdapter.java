/*
 * Adapter contract: item count, views for positions and drop-downs, and registration of data-set
 * observers.
 */
package bili;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ViewAdapter {
    int getCount();

    View getDropDownView(View view, ViewGroup parent);

    View getView(int position, View view, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver dataSetObserver);

    void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}

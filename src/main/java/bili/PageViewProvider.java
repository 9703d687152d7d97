package bili;

import android.view.View;

/**
 * Declares a page count and a child view lookup by page index.
 */
public interface PageViewProvider {
    int getPageCount();

    View getChildView(int i);
}
